package app.prefs2

import android.content.SharedPreferences

/**
 * Manages the browser signing preferences: cleared as a whole, read for the document analysis mode.
 */
class ClearOnlyPrefs(private val prefs: SharedPreferences) : BrowserSigningStore {

    override val documentAnalysisMode: String?
        get() = prefs.getString("documentAnalysisMode", null)

    /**
     * Removes every key in the backing file.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }

}
