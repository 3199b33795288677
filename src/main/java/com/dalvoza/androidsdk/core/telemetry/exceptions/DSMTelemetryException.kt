/*
 * The telemetry failure that the telemetry listeners receive in onError.
 */
package com.dalvoza.androidsdk.core.telemetry.exceptions

import com.dalvoza.androidsdk.core.exceptions.DSMException

class DSMTelemetryException(errorCode: String?, errorDescription: String?) : DSMException(errorCode, errorDescription)
