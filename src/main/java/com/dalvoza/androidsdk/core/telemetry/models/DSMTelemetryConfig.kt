package com.dalvoza.androidsdk.core.telemetry.models

import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryEnvironment

/** The instrumentation key and the environment that telemetry is sent to. */
data class DSMTelemetryConfig(
    val instrumentationKey: String,
    var environment: DSMTelemetryEnvironment
)
