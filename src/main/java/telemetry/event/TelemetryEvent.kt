/*
 * Gson model for one telemetry record, nesting ClientContext and EventData under capitalized JSON
 * keys. Only data is non-null, and with Gson's default settings any null field is left out of the
 * serialized JSON.
 */
package telemetry.event

import com.google.gson.annotations.SerializedName

data class TelemetryEvent(
    @SerializedName("ClientContext") private val clientContext: ClientContext?,
    @SerializedName("EventCategory") private val eventCategory: String?,
    @SerializedName("EventName") private val eventName: String?,
    @SerializedName("EventType") private val eventType: String?,
    @SerializedName("Data") private val data: EventData,
    @SerializedName("AppVersion") private val appVersion: String?,
    @SerializedName("TraceToken") private val traceToken: String?,
    @SerializedName("Device") private val device: String?
)
