package usecase

/**
 * Queues the sync of the envelopes signed offline (EnvelopeSyncScheduler).
 */
interface PortEnvelopesUseCase {
    fun execute()
}
