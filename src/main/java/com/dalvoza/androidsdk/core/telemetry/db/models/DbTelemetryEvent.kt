/*
 * Holds one cached telemetry event: only eventId must be given, and timeStamp defaults to
 * milliseconds since the epoch at construction. eventId and isAppEvent stay mutable after
 * creation.
 */
package com.dalvoza.androidsdk.core.telemetry.db.models

/**
 * Class used to represent a cached telemetry event.
 * */

data class DbTelemetryEvent(
    var eventId: String,
    val environment: String? = null,
    val site: String? = null,
    val application: String? = null,
    val eventCategory: String? = null,
    val eventName: String? = null,
    val eventType: String? = null,
    val data: Map<String?, String?>? = null,
    val appVersion: String? = null,
    val timeStamp: Long = System.currentTimeMillis(),
    val traceToken: String? = null,
    var isAppEvent: Boolean? = false
) {
    /**
     * Storage column names for the event key and the app-event flag.
     */
    companion object {
        const val TELEMETRY_EVENT_ID_PK_COLUMN_NAME = "telemetry_eventId"
        const val TELEMETRY_IS_APP_EVENT = "telemetry_is_app_event"
    }
}
