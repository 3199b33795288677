package app.prefs2

/**
 * A single persisted flag, plus clear() inherited from ClearableStore.
 */
interface LogoutSettings : ClearableStore {
    var isLogoutFlag: Boolean
}
