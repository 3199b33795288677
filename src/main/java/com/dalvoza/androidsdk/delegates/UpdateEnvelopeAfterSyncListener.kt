/*
 * Finishes a sync once the delegate has tried to write the envelope's sync status. It chooses
 * among four outcomes: the write succeeded or failed, crossed with whether the sync itself
 * succeeded. Each outcome records one telemetry event and then makes exactly one call on the sync
 * listener.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.listeners.UpdateDSEnvelopeListener
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener

internal class UpdateEnvelopeAfterSyncListener(
    private val isSyncSuccess: Boolean,
    private val delegate: DSEnvelopeDelegate,
    private val localEnvelopeId: String,
    private val deleteSuccess: String?,
    private val hasAnchorTags: Boolean?,
    private val listener: DSSyncEnvelopeListener,
    private val syncFailedException: DSSyncException,
    private val envelope: DSEnvelope
) : UpdateDSEnvelopeListener {
    override fun onComplete(envelopeId: String) {
        if (isSyncSuccess) {
            // The sixth argument tells telemetry whether the status write succeeded: true here,
            // false in onError.
            delegate.cacheSyncTelemetryEvent(
                localEnvelopeId,
                envelopeId,
                isSyncSuccess,
                null,
                deleteSuccess,
                true,
                hasAnchorTags
            )
            listener.onSuccess(
                localEnvelopeId,
                envelopeId
            )
        } else {
            // The error text joins code and message; for example, code "E1" with message "timeout"
            // gives "E1 : timeout". syncFailedException is read only on the failure branches.
            delegate.cacheSyncTelemetryEvent(
                localEnvelopeId,
                null,
                isSyncSuccess,
                "${syncFailedException.errorCode} : ${syncFailedException.message}",
                deleteSuccess,
                true,
                hasAnchorTags
            )
            listener.onError(
                syncFailedException,
                localEnvelopeId,
                envelope.syncRetryCount
            )
        }
    }

    override fun onError(exception: DSEnvelopeException) {
        DSMLog.e(
            DSEnvelopeDelegate.TAG,
            "Error while updating the DB with envelope sync status"
        )
        // Even when the status write fails, a successful sync still reaches listener.onSuccess,
        // but with a null server id, because this callback supplies none.
        if (isSyncSuccess) {
            delegate.cacheSyncTelemetryEvent(
                localEnvelopeId,
                null,
                isSyncSuccess,
                null,
                deleteSuccess,
                false,
                hasAnchorTags
            )
            listener.onSuccess(
                localEnvelopeId,
                null
            )
        } else {
            delegate.cacheSyncTelemetryEvent(
                localEnvelopeId,
                null,
                isSyncSuccess,
                "${syncFailedException.errorCode} : ${syncFailedException.message}",
                deleteSuccess,
                false,
                hasAnchorTags
            )
            listener.onError(
                syncFailedException,
                localEnvelopeId,
                envelope.syncRetryCount
            )
        }
    }
}
