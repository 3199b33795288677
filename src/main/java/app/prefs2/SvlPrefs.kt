/*
 * Holds two SVL booleans in one SharedPreferences file: the SVL state and whether SVL editing is
 * allowed. Both read false until set and are written with apply. clear wipes both, together with
 * any other keys in the file.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages SVL preferences.
 */
class SvlPrefs(private val prefs: SharedPreferences) : BoolStateAccessor {

    companion object {
        private const val KEY_IS_SVL = "isSvl"
        private const val KEY_IS_SVL_EDITING_ALLOWED = "isSvlEditingAllowed"
    }

    override fun setSvl(value: Boolean) {
        prefs.edit().putBoolean(KEY_IS_SVL, value).apply()
    }

    override fun isSvl(): Boolean {
        return prefs.getBoolean(KEY_IS_SVL, false)
    }

    override fun setSvlEditingAllowed(value: Boolean) {
        prefs.edit().putBoolean(KEY_IS_SVL_EDITING_ALLOWED, value).apply()
    }

    override fun isSvlEditingAllowed(): Boolean {
        return prefs.getBoolean(KEY_IS_SVL_EDITING_ALLOWED, false)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
