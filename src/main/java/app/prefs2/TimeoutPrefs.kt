/*
 * Tracks an inactivity timeout from a stored duration and a last-activity time. A cleared flag
 * keeps a timeout reported until clearTimeoutState is called. isTimeoutExpired both checks and
 * records expiry, so it writes to the file.
 */
package app.prefs2

import android.content.SharedPreferences
import java.util.Date

/**
 * Manages timeout functionality preferences.
 */
class TimeoutPrefs(private val prefs: SharedPreferences) : TimeoutStore {

    companion object {
        private const val KEY_TIMEOUT_DURATION = "timeoutDuration"
        private const val KEY_LAST_ACTIVITY_TIMESTAMP = "lastActivityTimestamp"
        private const val KEY_TIMED_OUT_CLEARED = "timedOutCleared"
    }

    override fun getTimeoutMillis(): Long {
        return prefs.getLong(KEY_TIMEOUT_DURATION, 0L)
    }

    override fun setTimeoutMillis(value: Long) {
        prefs.edit().putLong(KEY_TIMEOUT_DURATION, value).apply()
    }

    override fun restartTimeout() {
        prefs.edit().putLong(KEY_LAST_ACTIVITY_TIMESTAMP, Date().time).apply()
    }

    override fun isTimeoutExpired(): Boolean {
        val timeoutDuration = getTimeoutMillis()

        // A duration of 0 or less never expires. For example, a duration of 60000 with last
        // activity 61000 ms ago expires.
        val hasExpired = timeoutDuration > 0 &&
            Date().time - getLastActivityTime().time >= timeoutDuration

        if (hasExpired) {
            prefs.edit().putBoolean(KEY_TIMED_OUT_CLEARED, false).apply()
        }

        // Once expired, later calls stay true even after restartTimeout, until clearTimeoutState
        // sets the flag back to true.
        return hasExpired || !isTimedOutCleared()
    }

    override fun clearTimeoutState() {
        prefs.edit().putBoolean(KEY_TIMED_OUT_CLEARED, true).apply()
    }

    override fun clear() {
        prefs.edit().clear().apply()
    }

    fun getLastActivityTime(): Date {
        // With no saved activity the default is now, so the elapsed time is about 0 and the
        // timeout has not run out.
        val lastActivityTimestamp = prefs.getLong(KEY_LAST_ACTIVITY_TIMESTAMP, Date().time)
        return Date(lastActivityTimestamp)
    }

    fun isTimedOutCleared(): Boolean {
        return prefs.getBoolean(KEY_TIMED_OUT_CLEARED, true)
    }
}
