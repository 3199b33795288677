package usecase

/**
 * Queues the sync of the offline templates (TemplateSyncScheduler).
 */
interface PortTemplatesUseCase {
    fun execute()
}
