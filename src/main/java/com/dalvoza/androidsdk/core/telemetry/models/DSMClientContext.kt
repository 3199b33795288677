package com.dalvoza.androidsdk.core.telemetry.models

/** Where a telemetry event comes from: environment, site and application. */
data class DSMClientContext(
    val environment: String?,
    val site: String?,
    val application: String?
)
