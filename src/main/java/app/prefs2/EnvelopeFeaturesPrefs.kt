/*
 * Keeps envelope permission booleans and the app-paused flag in one SharedPreferences file, each
 * under its own literal key. Setters write with apply, getters read false when a key is missing,
 * and clear wipes the whole file.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages envelope features and permissions preferences.
 */
class EnvelopeFeaturesPrefs(private val prefs: SharedPreferences) : EnvelopeFeatures {

    override fun setAdvancedCorrect(value: Boolean) {
        prefs.edit().putBoolean("advancedCorrect", value).apply()
    }

    override fun setAllowEnvelopeCorrect(value: Boolean) {
        prefs.edit().putBoolean("allowEnvelopeCorrect", value).apply()
    }

    /**
     * The is-getters that EnvelopeFeatures does not declare can be reached only through this
     * concrete type.
     */
    fun isAdvancedCorrect(): Boolean {
        return prefs.getBoolean("advancedCorrect", false)
    }

    override fun setCanUseScratchpad(value: Boolean) {
        prefs.edit().putBoolean("canUseScratchpad", value).apply()
    }

    fun isAllowEnvelopeCorrect(): Boolean {
        return prefs.getBoolean("allowEnvelopeCorrect", false)
    }

    fun isCanLockEnvelopes(): Boolean {
        return prefs.getBoolean("canLockEnvelopes", false)
    }

    fun isCanUseScratchpad(): Boolean {
        return prefs.getBoolean("canUseScratchpad", false)
    }

    override fun setAppPaused(value: Boolean) {
        prefs.edit().putBoolean("appPaused", value).apply()
    }

    override fun isAppPaused(): Boolean {
        return prefs.getBoolean("appPaused", false)
    }

    override fun setCanLockEnvelopes(value: Boolean) {
        prefs.edit().putBoolean("canLockEnvelopes", value).apply()
    }

    /**
     * Removes every key in the file, so every flag reads false afterwards.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }
}
