/*
 * Keeps three integer counters in SharedPreferences: sharing requests, times shared and rating
 * requests. Every setter and clear use commit, so writes are synchronous. Getters use defaults for
 * missing keys.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPSharing implements ISharing {

    private static final String SHARE_COUNT = "ShareCount";
    private static final String TIMES_SHARED = "TimesShared";
    private static final String RATE_COUNT = "RateCount";

    private static final int DEFAULT_SHARE_COUNT = 0;
    /**
     * Unlike the other two counters, times shared starts at 1 when no value is stored.
     */
    private static final int DEFAULT_TIMES_SHARED = 1;
    private static final int DEFAULT_RATE_COUNT = 0;

    private SharedPreferences m_SharedPrefs;

    public SPSharing(SharedPreferences sharedPrefs) {

        m_SharedPrefs = sharedPrefs;
    }

    /**
     * After this, getTimesShared reports 1 again and the other counters report 0.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.clear().commit();
    }

    /**
     * Stores the given value as is; counting up is the caller's job, by reading, adding and
     * setting.
     */
    @Override
    public void setSharingRequestCount(int shareCount) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putInt(SHARE_COUNT, shareCount);
        sp.commit();
    }

    @Override
    public int getSharingRequestCount() {

        return m_SharedPrefs.getInt(SHARE_COUNT, DEFAULT_SHARE_COUNT);
    }

    @Override
    public void setTimesShared(int timesShared) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putInt(TIMES_SHARED, timesShared);
        sp.commit();
    }

    @Override
    public int getTimesShared() {

        return m_SharedPrefs.getInt(TIMES_SHARED, DEFAULT_TIMES_SHARED);
    }

    @Override
    public void setRatingRequestCount(int rateCount) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putInt(RATE_COUNT, rateCount);
        sp.commit();
    }

    @Override
    public int getRatingRequestCount() {

        return m_SharedPrefs.getInt(RATE_COUNT, DEFAULT_RATE_COUNT);
    }
}
