package com.dalvoza.androidsdk.core.telemetry.models

/** A telemetry event as the delegate caches it and the worker sends it. */
class DSMTelemetryEvent(
    val clientContext: DSMClientContext?,
    val eventCategory: String?,
    val eventName: String?,
    val eventType: String?,
    data: Map<out String?, String?>?,
    val appVersion: String?,
    val traceToken: String?,
    val timeStamp: Long = System.currentTimeMillis()
) {
    val data: Map<String?, String?>? = data?.let { HashMap<String?, String?>(it) }
}
