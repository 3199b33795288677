/*
 * Receives the cached telemetry events read back as a list, or the exception when the read fails.
 */
package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

interface DSMGetEventsListener {
    fun onSuccess(telemetryEventList: List<DSMTelemetryEvent>)

    fun onError(exception: DSMTelemetryException)
}
