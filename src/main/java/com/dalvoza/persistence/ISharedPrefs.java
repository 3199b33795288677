/*
 * Package-private base that adds clear() to the interfaces extending it; public subinterfaces
 * still expose that method.
 */
package com.dalvoza.persistence;

interface ISharedPrefs
{
	void clear();

}
