/*
 * Adapts the per-envelope sync callbacks for a batch sync. Each result is logged, forwarded to the
 * sync-all listener, and then emitted on a Single as a pair of the constructor's envelope id and a
 * success flag.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import kotlin.Pair
import io.reactivex.SingleEmitter

internal class SyncEnvelopeSingleListener(
    private val listener: DSSyncAllEnvelopesListener,
    private val emitter: SingleEmitter<Pair<String, Boolean>>,
    private val envelopeId: String
) :
    DSSyncEnvelopeListener {
    override fun onError(exception: DSSyncException, localEnvelopeId: String, syncRetryCount: Int?) {
        DSMLog.d(
            DSEnvelopeDelegate.TAG,
            "Envelope Sync Error ErrorCode: ${exception.errorCode} " +
                "ErrorMsg: ${exception.message} envelopeId: $localEnvelopeId " +
                "syncRetryCount: $syncRetryCount"
        )
        listener.onEnvelopeSyncError(exception, localEnvelopeId, syncRetryCount)
        // An error is emitted as a value carrying false rather than through onError, so a stream
        // combining several envelopes' Singles does not fail because of one envelope.
        emitter.onSuccess(Pair(envelopeId, false))
    }

    override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
        DSMLog.d(
            DSEnvelopeDelegate.TAG,
            "Envelope Sync Success local EnvelopeId: " +
                "$localEnvelopeId to server EnvelopeId: $serverEnvelopeId"
        )
        listener.onEnvelopeSyncSuccess(localEnvelopeId, serverEnvelopeId)
        emitter.onSuccess(Pair(envelopeId, true))
    }
}
