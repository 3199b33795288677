/*
 * Keeps one boolean in the supplied SharedPreferences; it reads false when absent and each change
 * is saved with apply(). clear() empties the whole preferences instance.
 */
package app.prefs2

import android.content.SharedPreferences

class ToolTipPrefsStore(private val m_SharedPrefs: SharedPreferences) : BooleanSettings {

    override var isEnabled: Boolean
        get() {
            return this.m_SharedPrefs.getBoolean(".paramCorrectToolTip", false)
        }
        set(enabled) {
            val editor = this.m_SharedPrefs.edit()
            editor.putBoolean(".paramCorrectToolTip", enabled)
            editor.apply()
        }

    override fun clear() {
        this.m_SharedPrefs.edit().clear().apply()
    }

    companion object
}
