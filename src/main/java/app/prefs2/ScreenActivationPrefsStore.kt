/*
 * Keeps one boolean in the given SharedPreferences; it reads false until set and is saved
 * asynchronously with apply(). clear() removes every key in that instance, not only this flag.
 */
package app.prefs2

import android.content.SharedPreferences

class ScreenActivationPrefsStore(private val m_SharedPrefs: SharedPreferences) : InSessionSettings {

    override var isEnabled: Boolean
        get() {
            return this.m_SharedPrefs.getBoolean("DocuSign.isScreenActivationScreenDisplay", false)
        }
        set(enabled) {
            val editor = this.m_SharedPrefs.edit()
            editor.putBoolean("DocuSign.isScreenActivationScreenDisplay", enabled)
            editor.apply()
        }

    override fun clear() {
        this.m_SharedPrefs.edit().clear().apply()
    }
}
