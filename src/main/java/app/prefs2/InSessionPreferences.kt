/*
 * Persists one on/off toggle in SharedPreferences, which reads false until setToggleOn stores a
 * value.
 */
package app.prefs2

import android.content.SharedPreferences

class InSessionPreferences(mSharedPrefs: SharedPreferences) : ToggleSettings {

    companion object {
        private const val INSESSION_ENABLED_KEY = "inSessionEnabled"
    }

    private val prefs = mSharedPrefs

    override fun isToggleOn(): Boolean = prefs.getBoolean(INSESSION_ENABLED_KEY, false)

    override fun setToggleOn(value: Boolean) {
        prefs.edit().putBoolean(INSESSION_ENABLED_KEY, value).apply()
    }

    /**
     * Empties the whole SharedPreferences file, not only the toggle key.
     */
    override fun clear() {
        prefs.edit().clear().apply()
    }
}
