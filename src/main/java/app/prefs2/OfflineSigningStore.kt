/*
 * Declares offline-signing and cellular-sync flags with getters and setters.
 * isOfflineSigningAllowed is read-only here, and clear() comes from ClearableStore.
 */
package app.prefs2

interface OfflineSigningStore : ClearableStore {
    fun setOfflineSigningEnabled(flag: Boolean)

    fun isOfflineSigningEnabled(): Boolean

    fun isSyncOnCellularAllowed(): Boolean

    fun setSyncOnCellularAllowed(value: Boolean)

    fun isOfflineSigningAllowed(): Boolean

    fun setOfflineSigningChecked(flag: Boolean)

    fun isOfflineSigningChecked(): Boolean
}
