/*
 * Persists a PIN access code string and a screen-locked flag.
 */
package com.dalvoza.persistence;

public interface IPinAccess extends ISharedPrefs
{
	String getPinAccessCode();

	boolean getScreenLocked();

	void setPinAccessCode(String code);

	void setScreenLocked(boolean locked);
}
