/*
 * Stores the allow-server-templates flag under one key, defaulting to false when nothing is
 * stored.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPAllowServerTemplates implements IAllowServerTemplates
{
	private SharedPreferences mSharedPrefs;
	
	private static final String ALLOW_SERVER_TEMPLATES = "allowServerTemplates";
	
	public SPAllowServerTemplates(SharedPreferences sharedPreferences)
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
	public Boolean getAllowServerTemplates()
	{
		// Defaults to false, the opposite of SPAllowPasswordChange, so a fresh or cleared store
		// reports false; autoboxing means null is never returned.
		return mSharedPrefs.getBoolean(ALLOW_SERVER_TEMPLATES, false);
	}
	
	@Override
	public void setAllowServerTemplates(Boolean allowServerTemplates)
	{
		Editor sp = mSharedPrefs.edit();
		// Unboxes the argument, so passing null throws NullPointerException.
		sp.putBoolean(ALLOW_SERVER_TEMPLATES, allowServerTemplates).apply();
	}
	
}
