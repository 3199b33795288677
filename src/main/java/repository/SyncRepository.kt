package repository

/**
 * Sends an envelope signed offline to the server.
 */
interface SyncRepository {

    /** Syncs the envelope; true when the server took it. */
    suspend fun syncEnvelope(envelopeId: String): Boolean
}
