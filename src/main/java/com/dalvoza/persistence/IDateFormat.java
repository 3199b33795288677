/*
 * Persists one date format pattern string, with the inherited clear().
 */
package com.dalvoza.persistence;

public interface IDateFormat extends ISharedPrefs
{
	void setDateFormat(String dateFormat);

	String getDateFormat();
}
