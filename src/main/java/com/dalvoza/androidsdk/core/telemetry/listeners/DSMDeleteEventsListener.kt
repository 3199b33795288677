/*
 * Reports whether deleting cached telemetry events succeeded; success carries no value.
 */
package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException


interface DSMDeleteEventsListener {
    fun onSuccess()

    fun onError(exception: DSMTelemetryException)
}
