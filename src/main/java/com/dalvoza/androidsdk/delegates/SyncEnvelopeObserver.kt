/*
 * Receives the result of a single envelope sync request and routes it back through the delegate.
 * onSubscribe registers the Rx subscription with the delegate's composite disposable, and each
 * terminal branch removes it again once it has reported. On success the envelope may first be
 * deleted from the local cache. The outcome then goes either to replaceEnvelope, when the server
 * returned an id, or to updateEnvelopeAfterSync, which also handles the failure path.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeSyncResponse
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class SyncEnvelopeObserver(
    private val envelope: DSEnvelope,
    private val localEnvelopeId: String,
    private val deleteCachedEnvelope: Boolean,
    private val delegate: DSEnvelopeDelegate,
    private val listener: DSSyncEnvelopeListener,
    private val hasAnchorTags: Boolean
) :
    SingleObserver<EnvelopeSyncResponse> {
    /**
     * Set in onSubscribe, which Rx calls before onSuccess or onError, so the null-safe calls below
     * normally find it; it stays null only if no subscription was delivered.
     */
    var syncEnvelopeDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        // Reset to the local id before the envelope goes to the delegate, so both result paths
        // hand it over under its local id, whatever id it carried during the request.
        envelope.envelopeId = localEnvelopeId
        // A throwable that is not a DSException arrives here as a null syncFailedException,
        // because the safe cast yields null.
        delegate.updateEnvelopeAfterSync(
            envelope,
            listener,
            isSyncSuccess = false,
            deleteSuccess = null,
            syncFailedException = exception as? DSException,
            hasAnchorTags = hasAnchorTags
        )
        syncEnvelopeDisposable?.let {
            delegate.removeDisposableFromCompositeDisposable(it)
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        syncEnvelopeDisposable = disposable
        // Registering the subscription lets the delegate dispose the request, and every terminal
        // branch below removes it again.
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(envelopeSyncResponse: EnvelopeSyncResponse) {
        envelope.envelopeId = localEnvelopeId
        if (deleteCachedEnvelope) {
            // Drop the locally cached copy before reporting the sync result
            delegate.deleteCachedEnvelope(
                envelope,
                object : DSDeleteCachedEnvelopeListener {
                    override fun onSuccess(envelopeId: String) {
                        // Telemetry records the sync as successful with the delete status "true".
                        // The first id is the one the delete callback reports and the second is
                        // the server's id.
                        delegate.cacheSyncTelemetryEvent(
                            envelopeId,
                            envelopeSyncResponse.envelopeId,
                            true,
                            null,
                            "true",
                            null,
                            hasAnchorTags
                        )
                        listener.onSuccess(envelopeId, envelopeSyncResponse.envelopeId)
                        syncEnvelopeDisposable?.let {
                            delegate.removeDisposableFromCompositeDisposable(it)
                        }
                    }

                    override fun onError(exception: DSEnvelopeException) {
                        DSMLog.e(DSEnvelopeDelegate.TAG, "Unable to Delete Cached Envelope with envelopeId: $localEnvelopeId")
                        // A failed delete still counts as a completed sync. If the server returned
                        // an id, the envelope goes to replaceEnvelope; otherwise
                        // updateEnvelopeAfterSync records success. Both carry the delete status as
                        // "false " plus the message, e.g. "false locked".
                        if (envelopeSyncResponse.envelopeId != null) {
                            delegate.replaceEnvelope(
                                envelope,
                                envelopeSyncResponse.envelopeId!!,
                                "false ${exception.message}",
                                listener
                            )
                        } else {
                            delegate.updateEnvelopeAfterSync(
                                envelope, listener, isSyncSuccess = true,
                                deleteSuccess = "false ${exception.message}", syncFailedException = null,
                                hasAnchorTags = hasAnchorTags
                            )
                        }

                        syncEnvelopeDisposable?.let {
                            delegate.removeDisposableFromCompositeDisposable(it)
                        }
                    }
                }
            )
        } else {
            // Without cache deletion, a non-null server id means the envelope is replaced under
            // that id; with no id, only its sync status is updated.
            if (envelopeSyncResponse.envelopeId != null) {
                delegate.replaceEnvelope(envelope, envelopeSyncResponse.envelopeId!!, null, listener)
            } else {
                delegate.updateEnvelopeAfterSync(
                    envelope, listener,
                    isSyncSuccess = true, deleteSuccess = null, syncFailedException = null,
                    hasAnchorTags = hasAnchorTags
                )
            }
            syncEnvelopeDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
        }
    }
}
