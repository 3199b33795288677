/*
 * Reports deleting one cached telemetry event: its id on success, or else the exception.
 */
package com.dalvoza.androidsdk.core.telemetry.listeners

import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException


interface DSMDeleteEventListener {
    fun onSuccess(eventId: String)

    fun onError(exception: DSMTelemetryException)
}
