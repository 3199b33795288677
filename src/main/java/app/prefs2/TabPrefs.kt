/*
 * Implements the tagging store over four booleans whose stored keys differ from the method names.
 * Tagging enabled, visible, required and optional map to checkboxTabsEnabled, textTabsEnabled,
 * expressSend and tabScaleEnabled.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages tabbed interface preferences.
 */
class TabPrefs(private val prefs: SharedPreferences) : TaggingStore {

    companion object {
        private const val KEY_TABS_ENABLED = "checkboxTabsEnabled"
        private const val KEY_EXPRESS_SEND = "expressSend"
        private const val KEY_TEXT_TABS_ENABLED = "textTabsEnabled"
        /**
         * These strings are the keys on disk, so changing a value would lose settings already
         * stored.
         */
        private const val KEY_TAB_SCALE_ENABLED = "tabScaleEnabled"
    }

    override fun isTaggingEnabled(): Boolean {
        return prefs.getBoolean(KEY_TABS_ENABLED, false)
    }

    override fun setTaggingEnabled(value: Boolean) {
        prefs.edit().putBoolean(KEY_TABS_ENABLED, value).apply()
    }

    override fun isTaggingVisible(): Boolean {
        // Visible and optional read true when unset, while enabled and required read false.
        return prefs.getBoolean(KEY_TEXT_TABS_ENABLED, true)
    }

    override fun isTaggingRequired(): Boolean {
        return prefs.getBoolean(KEY_EXPRESS_SEND, false)
    }

    override fun isTaggingOptional(): Boolean {
        return prefs.getBoolean(KEY_TAB_SCALE_ENABLED, true)
    }

    override fun setTaggingOptional(value: Boolean) {
        prefs.edit().putBoolean(KEY_TAB_SCALE_ENABLED, value).apply()
    }

    override fun setTaggingRequired(value: Boolean) {
        prefs.edit().putBoolean(KEY_EXPRESS_SEND, value).apply()
    }

    override fun setTaggingVisible(value: Boolean) {
        prefs.edit().putBoolean(KEY_TEXT_TABS_ENABLED, value).apply()
    }

    /**
     * After clear, each flag reads back its own default: true for visible and optional, false for
     * the others.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }
}
