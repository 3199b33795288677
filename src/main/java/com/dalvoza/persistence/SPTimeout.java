/*
 * Keeps an inactivity timeout as a duration and a last-activity time, both in milliseconds, and
 * writes them asynchronously with apply. hasTimedOut compares the time since the last
 * logActivityTimestamp with the duration.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

import java.util.Date;

/**
 * SharedPreferences implementation of ITimeout.
 */
public class SPTimeout implements ITimeout
{
	private static final String TIMEOUT_DURATION = "timeoutDuration";
	private static final String LAST_ACTIVITY_TIMESTAMP = "lastActivityTimestamp";

	private SharedPreferences mSharedPrefs;

	public SPTimeout(SharedPreferences sharedPreferences)
	{
		mSharedPrefs = sharedPreferences;
	}

	@Override
	public void clear()
	{
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.clear().apply();
	}

	@Override
	public void setTimeoutDuration(long duration)
	{
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.putLong(TIMEOUT_DURATION, duration);
		sp.apply();
	}

	@Override
	public long getTimeoutDuration()
	{
		return mSharedPrefs.getLong(TIMEOUT_DURATION, 0);
	}

	@Override
	public void logActivityTimestamp()
	{
		SharedPreferences.Editor sp = mSharedPrefs.edit();
		sp.putLong(LAST_ACTIVITY_TIMESTAMP, new Date().getTime());
		sp.apply();
	}

	@Override
	public Date getLastActivityTimestamp()
	{
		// If nothing was logged, the default is now, so elapsed time is near zero and no timeout
		// is reported.
		long timestamp = mSharedPrefs.getLong(LAST_ACTIVITY_TIMESTAMP, new Date().getTime());
		return new Date(timestamp);
	}

	@Override
	public boolean hasTimedOut()
	{
		long timeout = getTimeoutDuration();
		// A duration of 0 (the unset default) or below disables the check. For example, a duration
		// of 60000 with the last activity 61000 ms ago gives 61000 >= 60000, so it has timed out.
		return (timeout > 0)
				&& (new Date().getTime() - getLastActivityTimestamp().getTime() >= timeout);
	}
}
