/*
 * Persists three int counters: times shared, sharing requests and rating requests.
 */
package com.dalvoza.persistence;

public interface ISharing extends ISharedPrefs
{
	void setTimesShared(int times);

	int getTimesShared();

	void setSharingRequestCount(int count);

	int getSharingRequestCount();

	void setRatingRequestCount(int count);

	int getRatingRequestCount();
}
