package app.prefs2

import android.content.SharedPreferences

/**
 * Stores whether SVL is enabled for the signed-in user; reads false until written.
 */
class PermissionsPrefs(private val prefs: SharedPreferences) : LoginSettings {

    companion object {
        private const val KEY_SVL_ENABLED = "svlEnabled"
    }

    override fun setSvlEnabled(value: Boolean) {
        prefs.edit().putBoolean(KEY_SVL_ENABLED, value).apply()
    }

    override fun isSvlEnabled(): Boolean {
        return prefs.getBoolean(KEY_SVL_ENABLED, false)
    }

    /**
     * Clears the whole preferences file.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }
}
