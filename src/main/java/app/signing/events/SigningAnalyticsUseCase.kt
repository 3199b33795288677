package app.signing.events

/**
 * Takes the signing screens' analytics events; the implementation turns each one into a
 * telemetry record.
 */
interface SigningAnalyticsUseCase {
    fun onEvent(event: SigningEvent)
}
