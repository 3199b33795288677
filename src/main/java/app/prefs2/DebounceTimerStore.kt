/*
 * Keeps three Long timestamps in one SharedPreferences file, each read with a default of 0, so an
 * unset time reads as 0. Each setter writes only its own key, and clear() empties the whole file
 * rather than just these three keys.
 */
package app.prefs2

import android.content.SharedPreferences

class DebounceTimerStore(private val prefs: SharedPreferences) : TimestampPrefs {

    override val lastSyncTime: Long
        get() = prefs.getLong(KEY_SETTINGS_LAST_CALLED, 0)

    override val lastUpdateTime: Long
        get() = prefs.getLong(KEY_DEBOUNCE_LAST_CALLED, 0)

    override val lastCheckTime: Long
        get() = prefs.getLong(KEY_ENVELOPE_TYPE_LAST_CALLED, 0)

    /**
     * apply() updates the in-memory copy at once and writes to disk in the background, so a read
     * right after this call already sees the new value.
     */
    override fun setLastSyncTime(syncTime: Long) {
        prefs.edit().putLong(KEY_SETTINGS_LAST_CALLED, syncTime).apply()
    }

    override fun setLastUpdateTime(updateTime: Long) {
        prefs.edit().putLong(KEY_DEBOUNCE_LAST_CALLED, updateTime).apply()
    }

    override fun setLastCheckTime(checkTime: Long) {
        prefs.edit().putLong(KEY_ENVELOPE_TYPE_LAST_CALLED, checkTime).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    companion object {
        private const val KEY_SETTINGS_LAST_CALLED = "settings_last_called"
        private const val KEY_DEBOUNCE_LAST_CALLED = "account_environment_savings_last_called"
        private const val KEY_ENVELOPE_TYPE_LAST_CALLED = "envelope_type_api_last_called"
    }
}
