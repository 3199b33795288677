/*
 * Reads and writes one boxed Boolean flag, with the inherited clear().
 */
package com.dalvoza.persistence;

public interface IAllowPasswordChange extends ISharedPrefs
{
	void setAllowPasswordChange(Boolean allowPasswordChange);
	
	Boolean getAllowPasswordChange ();
}
