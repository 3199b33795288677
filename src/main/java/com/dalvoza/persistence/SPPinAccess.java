/*
 * Keeps a PIN string and a screen-locked flag in SharedPreferences. Both setters and clear use the
 * asynchronous apply.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPPinAccess implements IPinAccess {

    public static final String PIN_ACCESS = "PinAccess";
    /**
     * Empty string returned when no PIN has been saved.
     */
    public static final String DEFAULT_PIN_ACCESS = "";
    public static final String SCREEN_LOCKED = "ScreenLocked";

    private SharedPreferences m_SharedPrefs;

    public SPPinAccess(SharedPreferences sharedPrefs) {

        m_SharedPrefs = sharedPrefs;
    }

    @Override
    public void setPinAccessCode(String pinAccessCode) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putString(PIN_ACCESS, pinAccessCode);
        sp.apply();
    }

    @Override
    public String getPinAccessCode() {

        // Callers can use an empty result to tell that no PIN has been set.
        return m_SharedPrefs.getString(PIN_ACCESS, DEFAULT_PIN_ACCESS);
    }

    @Override
    public void setScreenLocked(boolean lock) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(SCREEN_LOCKED, lock);
        sp.apply();

    }

    @Override
    public boolean getScreenLocked() {

        // The screen reads as unlocked until a setter stores true.
        return m_SharedPrefs.getBoolean(SCREEN_LOCKED, false);

    }

    /**
     * Removes both the PIN and the lock flag, along with any other key in the file.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.clear().apply();
    }
}
