/*
 * Persists a long timeout duration, records activity timestamps and reports the timeout state.
 */
package com.dalvoza.persistence;

import java.util.Date;

public interface ITimeout extends ISharedPrefs
{
	void setTimeoutDuration(long timeoutDuration);

	long getTimeoutDuration();

	void logActivityTimestamp();

	Date getLastActivityTimestamp();

	boolean hasTimedOut();
}
