/*
 * Stores an integer server login override and returns 1 whenever the override is disabled, unset
 * or stored as 0.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages server login override preferences.
 */
class ServerLoginPrefs(private val prefs: SharedPreferences) : IntFlagAccessor {

    companion object {
        private const val KEY_LOGIN_TYPE = "account_server_login_override"
        private const val DEFAULT_LOGIN_TYPE = 1
    }

    override fun getServerLoginOverride(isEnabled: Boolean): Int {
        // With isEnabled false the stored value is never read.
        if (!isEnabled) return DEFAULT_LOGIN_TYPE

        val loginType = prefs.getInt(KEY_LOGIN_TYPE, DEFAULT_LOGIN_TYPE)
        // A stored 0 is treated as unset and returns 1, while a stored 3 returns 3.
        return if (loginType == 0) DEFAULT_LOGIN_TYPE else loginType
    }

    override fun setServerLoginOverride(value: Int) {
        prefs.edit().putInt(KEY_LOGIN_TYPE, value).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
