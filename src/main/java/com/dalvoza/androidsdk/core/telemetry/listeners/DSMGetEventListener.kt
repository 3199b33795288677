/*
 * Receives one cached telemetry event read back from the cache, or the exception when the read
 * fails.
 */
package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent

interface DSMGetEventListener {
    fun onSuccess(telemetryEvent: DSMTelemetryEvent)

    fun onError(exception: DSMTelemetryException)
}
