/*
 * Logs the wall-clock seconds between startTiming and stopTiming for each method name, at debug
 * level.
 */
package app.timing

import android.util.Log

/**
 * There is one shared map keyed by name. Calling start again for a name overwrites its earlier
 * start time.
 */
private val timestamps = mutableMapOf<String, Long>()

/**
 * A name that was never started, or was already stopped, logs nothing.
 */
fun stopTiming(methodName: String) {
    timestamps[methodName]?.let { startTime ->
        val endTime = System.currentTimeMillis()
        // For example, 1500 ms elapsed is logged as 1.5 sec.
        val duration = (endTime - startTime) / 1000.0
        Log.d("CP Method Time", "$methodName : $duration sec")
        timestamps.remove(methodName)
    }
}

fun startTiming(methodName: String) {
    timestamps[methodName] = System.currentTimeMillis()
}
