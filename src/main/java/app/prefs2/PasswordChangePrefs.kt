/*
 * Persists whether password change is allowed, and reads true until the key is first written.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages password change preferences.
 */
class PasswordChangePrefs(private val prefs: SharedPreferences) : PasswordChangeStore {

    companion object {
        private const val KEY_ALLOW_PASSWORD_CHANGE = "allowPasswordChange"
    }

    override fun getAllowPasswordChange(): Boolean? {
        return prefs.getBoolean(KEY_ALLOW_PASSWORD_CHANGE, true)
    }

    override fun setAllowPasswordChange(value: Boolean?) {
        // value!! throws NullPointerException on a null argument before anything is written.
        prefs.edit().putBoolean(KEY_ALLOW_PASSWORD_CHANGE, value!!).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
