/*
 * Stores the allow-password-change flag under one key, defaulting to true when nothing is stored.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPAllowPasswordChange implements IAllowPasswordChange
{
	private SharedPreferences mSharedPrefs;
	
	private static final String ALLOW_PASSWORD_CHANGE = "allowPasswordChange";
	
	public SPAllowPasswordChange(SharedPreferences sharedPreferences)
	{
		mSharedPrefs = sharedPreferences;
	}

	@Override
	public void clear()
	{
		Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}

	@Override
	public void setAllowPasswordChange(Boolean allowPasswordChange)
	{
		Editor sp = mSharedPrefs.edit();
		// The Boolean argument is unboxed for putBoolean, so passing null throws
		// NullPointerException.
		sp.putBoolean(ALLOW_PASSWORD_CHANGE, allowPasswordChange).apply();
	}

	@Override
	public Boolean getAllowPasswordChange()
	{
		// Defaults to true, so a fresh or cleared store reports true; the primitive result is
		// autoboxed and never null.
		return mSharedPrefs.getBoolean(ALLOW_PASSWORD_CHANGE, true);
	}
}
