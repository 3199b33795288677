/*
 * Declares a timeout length in milliseconds with restart, expiry-check and state-reset operations.
 */
package app.prefs2

interface TimeoutStore : ClearableStore {
    fun restartTimeout()

    fun setTimeoutMillis(millis: Long)

    fun getTimeoutMillis(): Long

    fun isTimeoutExpired(): Boolean

    fun clearTimeoutState()
}
