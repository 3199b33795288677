/*
 * Persists a single flag in SharedPreferences that says whether screenshots are enabled,
 * defaulting to false.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPScreenshot implements IScreenshot {

    public static final String IS_SCREENSHOT_ENABLED = "screenshot_enabled";
    private SharedPreferences mSharedPrefs;

    public SPScreenshot(SharedPreferences sharedPreferences) {
        mSharedPrefs = sharedPreferences;
    }

    /**
     * Wipes every key in the file, leaving screenshots reported as disabled.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = mSharedPrefs.edit();
        sp.clear().apply();
    }

    @Override
    public void setScreenshot(boolean isScreenshotEnabled) {
        // apply updates memory at once and writes to disk in the background.
        mSharedPrefs.edit().putBoolean(IS_SCREENSHOT_ENABLED, isScreenshotEnabled).apply();
    }

    @Override
    public boolean isScreenshotEnabled() {
        return mSharedPrefs.getBoolean(IS_SCREENSHOT_ENABLED, false);
    }
}
