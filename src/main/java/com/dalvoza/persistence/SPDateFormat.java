/*
 * Stores a date format pattern string under one key, with a fixed fallback pattern when nothing is
 * stored.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

public class SPDateFormat implements IDateFormat
{
	private SharedPreferences mSharedPrefs;

	private static final String DATE_FORMAT = "dateFormat";

	public SPDateFormat(SharedPreferences sharedPreferences)
	{
		mSharedPrefs = sharedPreferences;
	}

	@Override
	public void setDateFormat(String dateFormat)
	{
		mSharedPrefs.edit().putString(DATE_FORMAT, dateFormat).apply();
	}

	@Override
	public String getDateFormat()
	{
		// The fallback is a SimpleDateFormat-style pattern with unpadded month and day and a
		// four-digit year; storing null removes the key in Android's editor, so this then returns
		// the fallback as well.
		return mSharedPrefs.getString(DATE_FORMAT, "M/d/yyyy");
	}

	@Override
	public void clear()
	{
		Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}
}
