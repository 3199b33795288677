/*
 * Throttles an action: it runs only when more than intervalMillis of uptime has passed since the
 * last call, whether or not that call ran.
 */
package app.ui3

import android.os.SystemClock
import androidx.compose.runtime.MutableLongState

class ThrottledAction(
    private val lastRunTime: MutableLongState,
    private val intervalMillis: Long,
    private val action: () -> Unit,
) : () -> Unit {
    override fun invoke() {
        runIfIntervalElapsed()
    }

    fun runIfIntervalElapsed() {
        val currentTime = SystemClock.uptimeMillis()
        val elapsedTime = currentTime - lastRunTime.longValue
        if (elapsedTime > intervalMillis) {
            action.invoke()
        }
        // After a run at 1000 with a 500 ms interval, calls at 1400 and 1800 are both skipped
        // because each call resets the timer.
        lastRunTime.longValue = currentTime
    }
}
