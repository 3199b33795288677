/*
 * Records whether each of four onboarding items has been shown, as boolean flags in
 * SharedPreferences. Each getter returns false until the matching setter stores true, so an item
 * counts as unseen by default. The setters and clear use apply, which updates the in-memory values
 * at once and writes to disk in the background. clear wipes all keys in the preferences file, so
 * every item reads as unseen again.
 */
package com.dalvoza.persistence;

import android.content.SharedPreferences;

public class SPOnboarding implements IOnboarding {

    /**
     * Key names start with a dot; a reader must use these exact strings, dot included.
     */
    private static final String PARAM_ONBOARDING_SLIDES = ".paramOnboardingSlides";
    private static final String PARAM_ONBOARDING_TOOL_TIP = ".paramOnboardingToolTip";
    private static final String PARAM_CORRECT_DOC_DETAILS_TOOL_TIP = ".paramCorrectDocDetailsToolTip";
    private static final String PARAM_CORRECT_TOOL_TIP = ".paramCorrectToolTip";

    private SharedPreferences m_SharedPrefs;

    public SPOnboarding(SharedPreferences sharedPrefs) {

        m_SharedPrefs = sharedPrefs;
    }

    /**
     * Removes every key in the file, not only the four flags.
     */
    @Override
    public void clear() {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.clear().apply();
    }

    @Override
    public boolean getOnboardingSlidesShown() {

        // Missing key means not yet shown.
        return m_SharedPrefs.getBoolean(PARAM_ONBOARDING_SLIDES, false);
    }

    @Override
    public void setOnboardingSlidesShown(boolean hasShown) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(PARAM_ONBOARDING_SLIDES, hasShown);
        // apply returns before the disk write finishes, but a getter called right after already
        // sees the new value.
        sp.apply();
    }

    @Override
    public boolean getOnboardingToolTipShown() {

        return m_SharedPrefs.getBoolean(PARAM_ONBOARDING_TOOL_TIP, false);
    }

    @Override
    public void setOnboardingToolTipShown(boolean hasShown) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(PARAM_ONBOARDING_TOOL_TIP, hasShown);
        sp.apply();
    }

    @Override
    public boolean getCorrectDocDetailsToolTipShown() {

        return m_SharedPrefs.getBoolean(PARAM_CORRECT_DOC_DETAILS_TOOL_TIP, false);
    }

    @Override
    public void setCorrectDocDetailsToolTipShown(boolean hasShown) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(PARAM_CORRECT_DOC_DETAILS_TOOL_TIP, hasShown);
        sp.apply();
    }

    @Override
    public boolean getCorrectToolTipShown() {

        return m_SharedPrefs.getBoolean(PARAM_CORRECT_TOOL_TIP, false);
    }

    @Override
    public void setCorrectToolTipShown(boolean hasShown) {

        SharedPreferences.Editor sp = m_SharedPrefs.edit();

        sp.putBoolean(PARAM_CORRECT_TOOL_TIP, hasShown);
        sp.apply();
    }
}
