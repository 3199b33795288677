package app.prefs2

/**
 * Three independent Long values that can be wiped together through clear().
 */
interface TimestampPrefs : ClearableStore {
    var lastUpdateTime: Long
    var lastSyncTime: Long
    var lastCheckTime: Long
}
