/*
 * Keeps one string in SharedPreferences under the "PinAccess" key through the RingtoneSettings
 * setter and getter, with an unset value read as "". Clear removes every entry in the given
 * SharedPreferences, not just this key.
 */
package app.prefs2

import android.content.SharedPreferences

class PinAccessPrefs(m_SharedPrefs: SharedPreferences) : RingtoneSettings {
    private val prefs = m_SharedPrefs
    companion object {}

    override fun setRingtone(value: String) {
        val editor = prefs.edit()
        editor.putString("PinAccess", value)
        editor.apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun getRingtone(): String? {
        return prefs.getString("PinAccess", "")
    }
}
