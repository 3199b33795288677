/*
 * Stores one boolean under "recipientAccessRestricted" through the LogoutSettings setter and
 * getter, with an unset value read as false. Clear removes every entry in the given
 * SharedPreferences.
 */
package app.prefs2

import android.content.SharedPreferences

class RecipientAccessPrefs(mSharedPrefs: SharedPreferences) : LogoutSettings {
    private val prefs = mSharedPrefs
    companion object {}

    override fun setLogoutFlag(f: Boolean) {
        prefs.edit().putBoolean("recipientAccessRestricted", f).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    override fun isLogoutFlag(): Boolean {
        return prefs.getBoolean("recipientAccessRestricted", false)
    }
}
