/*
 * Holds two offline signing switches and a sync-on-cellular switch in one SharedPreferences file.
 * Offline signing counts as allowed only when both the checked key and the enabled key are true.
 * Every getter reads false when its key is absent.
 */
package app.prefs2

import android.content.SharedPreferences

/**
 * Manages offline signing preferences.
 */
class OfflineSigningPrefs(private val prefs: SharedPreferences) : OfflineSigningStore {

    companion object {
        /**
         * The checked flag is stored under allowOfflineSigning and the enabled flag under
         * allowRecipientOfflineSigning, so they are two separate keys.
         */
        private const val KEY_ALLOW_OFFLINE_SIGNING_CHECKED = "allowOfflineSigning"
        private const val KEY_ALLOW_OFFLINE_SIGNING = "allowRecipientOfflineSigning"
        /**
         * Values already saved live under this exact string, so changing it would orphan them.
         */
        private const val KEY_ALLOW_SYNC_ON_CELLULAR = "allowSyncOnCelluar"
    }

    // Public methods
    override fun isOfflineSigningEnabled(): Boolean {
        return prefs.getBoolean(KEY_ALLOW_OFFLINE_SIGNING, false)
    }

    override fun isSyncOnCellularAllowed(): Boolean {
        return prefs.getBoolean(KEY_ALLOW_SYNC_ON_CELLULAR, false)
    }

    override fun setSyncOnCellularAllowed(value: Boolean) {
        prefs.edit().putBoolean(KEY_ALLOW_SYNC_ON_CELLULAR, value).apply()
    }

    override fun isOfflineSigningAllowed(): Boolean {
        // Example: checked true with enabled false gives false, as does any unset key.
        return isOfflineSigningChecked() && isOfflineSigningEnabled()
    }

    override fun setOfflineSigningEnabled(value: Boolean) {
        prefs.edit().putBoolean(KEY_ALLOW_OFFLINE_SIGNING, value).apply()
    }

    override fun setOfflineSigningChecked(value: Boolean) {
        prefs.edit().putBoolean(KEY_ALLOW_OFFLINE_SIGNING_CHECKED, value).apply()
    }

    override fun isOfflineSigningChecked(): Boolean {
        return prefs.getBoolean(KEY_ALLOW_OFFLINE_SIGNING_CHECKED, false)
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }
}
