package app.telemetry

/**
 * The app's injected telemetry. An event with a trace token is tracked at once; an event without
 * one is cached with the others. The three-argument names below all cache.
 */
interface DsTelemetry {

    fun trackEvent(category: String, event: String, attributes: HashMap<String, String>?, traceToken: String)

    fun cacheTelemetryEvent(category: String, event: String, attributes: HashMap<String, String>?)

    fun record(category: String, eventName: String, attributes: HashMap<String, String>?, traceToken: String) =
        trackEvent(category, eventName, attributes, traceToken)

    fun trackEvent(category: String, eventName: String, data: Map<String, String?>?) =
        cacheTelemetryEvent(category, eventName, toAttributes(data))

    fun track(category: String, eventName: String, data: Map<String, String?>?) =
        cacheTelemetryEvent(category, eventName, toAttributes(data))

    fun logEvent(category: String, eventName: String, data: Map<String, String?>?) =
        cacheTelemetryEvent(category, eventName, toAttributes(data))

    fun sendEvent(category: String, name: String, additionalEventParams: Map<String, String?>?) =
        cacheTelemetryEvent(category, name, toAttributes(additionalEventParams))
}

/** A missing value is sent as an empty string, as the cached event's own attributes are. */
private fun toAttributes(data: Map<String, String?>?): HashMap<String, String>? =
    data?.mapValuesTo(HashMap()) { it.value.orEmpty() }
