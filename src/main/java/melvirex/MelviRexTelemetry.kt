/*
 * Tags a caller's map with the feature name and the current time, then sends it as one telemetry
 * event under the API category and event name.
 */
package melvirex

import com.dalvoza.common.DSApplication
import telemetry.event.TrackedEvent
import java.util.Calendar
import java.util.HashMap

object MelviRexTelemetry {
    private val TAG = MelviRexTelemetry::class.java.simpleName

    @JvmStatic
    fun sendTelemetryEvent(dataMap: HashMap<String, String>) {
        // Writes into the caller's own map, overwriting any existing entries with these keys.
        dataMap["Feature"] = "Auto_Tagging"
        dataMap["event_time_millis"] =
            Calendar.getInstance().time.toString()

        val dsTelemetryLogger = DSApplication.getInstance().dsTelemetryLogger
        val data = TrackedEvent.API
        dsTelemetryLogger.sendSingleTelemetryEvent(data.category, data.eventName, dataMap)
    }
}
