package usecase

/**
 * Downloads an envelope for offline signing. Its implementation (EnvelopeCacheScheduler) queues
 * the download work.
 */
interface CacheEnvelopeUseCase {
    fun cacheEnvelope(envelopeId: String)
}
