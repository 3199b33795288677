package app.prefs2

import android.content.SharedPreferences

/**
 * Manages clear-only preferences - these preferences only need to be cleared, not queried.
 */
class ClearOnlyPrefs(private val prefs: SharedPreferences) : BrowserSigningStore {

    /**
     * Removes every key in the backing file. This class reads and writes nothing else.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

}
