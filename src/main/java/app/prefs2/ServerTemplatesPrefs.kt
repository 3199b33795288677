/*
 * Persists whether server templates are allowed, and reads false until it is set.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages server templates preferences.
 */
class ServerTemplatesPrefs(private val prefs: SharedPreferences) : ServerTemplatesStore {

    companion object {
        private const val KEY_ALLOW_SERVER_TEMPLATES = "allowServerTemplates"
    }

    override fun setAllowServerTemplates(value: Boolean?) {
        // value!! throws on null before the edit is applied, so a null is never stored.
        prefs.edit().putBoolean(KEY_ALLOW_SERVER_TEMPLATES, value!!).apply()
    }

    override fun getAllowServerTemplates(): Boolean? {
        // Declared nullable, but this implementation never returns null.
        return prefs.getBoolean(KEY_ALLOW_SERVER_TEMPLATES, false)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
