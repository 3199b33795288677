package usecase

import jalreto.SigningEvent

/**
 * Records the offline-signing events as analytics and telemetry. Its implementation
 * (OfflineAnalyticsTracker) writes onOfflineEvent; the callers call track.
 */
interface OfflineAnalyticsUseCase {
    fun onOfflineEvent(event: SigningEvent)

    fun track(event: SigningEvent) = onOfflineEvent(event)
}
