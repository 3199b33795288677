package repository

/**
 * Keeps envelopes and templates on the device for offline signing.
 */
interface DownloadsRepository {

    /** Caches the envelope; true when it is stored. */
    suspend fun cacheEnvelope(envelopeId: String): Boolean

    /** Caches the template; true when it is stored. */
    suspend fun cacheTemplate(templateId: String): Boolean
}
