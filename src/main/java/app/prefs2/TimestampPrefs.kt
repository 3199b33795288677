/*
 * Contract for a clearable store of three Long timestamps, each with its own setter.
 */
package app.prefs2

interface TimestampPrefs : ClearableStore {
    val lastUpdateTime: Long
    val lastSyncTime: Long
    val lastCheckTime: Long
    fun setLastUpdateTime(updateTime: Long)
    fun setLastSyncTime(syncTime: Long)
    fun setLastCheckTime(checkTime: Long)
}
