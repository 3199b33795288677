/*
 * Maps two independent boolean flags onto keys of a SharedPreferences instance supplied by the
 * caller. A flag reads false until it is written, and each write is saved with apply(), which
 * updates memory at once and writes to disk in the background.
 */
package app.prefs2

import android.content.SharedPreferences

class LogoutPrefsStore(private val m_SharedPrefs: SharedPreferences) : PermissionFlags {

    /**
     * Stored under "NeedToLogout"; the denied flag uses its own key, so both flags can be true at
     * the same time.
     */
    override var isPermissionGranted: Boolean
        get() {
            return this.m_SharedPrefs.getBoolean("NeedToLogout", false)
        }
        set(permissionFlag) {
            val editor = this.m_SharedPrefs.edit()
            editor.putBoolean("NeedToLogout", permissionFlag)
            editor.apply()
        }

    override var isPermissionDenied: Boolean
        get() {
            return this.m_SharedPrefs.getBoolean("NeedToLogoutSupport", false)
        }
        set(permissionFlag) {
            val editor = this.m_SharedPrefs.edit()
            editor.putBoolean("NeedToLogoutSupport", permissionFlag)
            editor.apply()
        }

    override fun clear() {
        // Removes every key in the given SharedPreferences, not only these two flags, so any other
        // store sharing the instance loses its values too.
        this.m_SharedPrefs.edit().clear().apply()
    }

    companion object
}
