/*
 * Turns the SDK's callback-based envelope sync into a suspend call. It returns true on onSuccess
 * and false on onError or on an exception thrown by the syncEnvelope call itself. Errors are
 * logged, not rethrown.
 */
package offlinecache

import com.dalvoza.androidsdk.delegates.DSEnvelopeDelegate
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import kotlin.coroutines.resume
import kotlinx.coroutines.suspendCancellableCoroutine
import app.util.logging.DsLogger
import repository.SyncRepository

private val TAG: String = SyncEnvelopeRepository::class.java.simpleName

class SyncEnvelopeRepository(private val envelopeDelegate: DSEnvelopeDelegate,
                             private val dsLogger: DsLogger): SyncRepository {

    private fun logSyncFailure(e: Throwable) {
        dsLogger.log(TAG, "Envelope synced failed on the SDK : ${e.message}")
    }

    override suspend fun syncEnvelope(envelopeID: String): Boolean = suspendCancellableCoroutine { continuation ->
        try {

            envelopeDelegate.syncEnvelope( envelopeID,
                object : DSSyncEnvelopeListener {
                    override fun onError(
                        exception: DSSyncException,
                        localEnvelopeId: String,
                        code: Int?
                    ) {
                        logSyncFailure(exception)
                        // The isActive check skips the resume once the coroutine is cancelled or
                        // already resumed, because resuming twice throws IllegalStateException.
                        if (continuation.isActive) continuation.resume(false)
                    }

                    override fun onSuccess(localEnvelopeId: String, remoteEnvelopeId: String?) {
                        // remoteEnvelopeId is nullable, and a null value logs as "null".
                        dsLogger.log(TAG, "Envelope synced successfully on the SDK : $remoteEnvelopeId")
                        if (continuation.isActive) continuation.resume(true)
                    }

                }, true)
        }catch (e: Throwable) {
            logSyncFailure(e)
            if (continuation.isActive) continuation.resume(false)
        }

    }

}
