package usecase

import jalreto.SigningEvent

/**
 * Hands an offline-signing event on to whoever must act on it (OfflineReloginHandler asks for a
 * new login). The implementation writes onOfflineEvent; the callers call publish.
 */
interface PublishEventUseCase {
    fun onOfflineEvent(offlineEvent: SigningEvent)

    fun publish(offlineEvent: SigningEvent) = onOfflineEvent(offlineEvent)
}
