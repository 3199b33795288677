/*
 * Handles the response to a recipient update sent during envelope sync; unlike the envelope sync
 * observer, it never replaces the envelope. The subscription is tracked in the delegate's
 * composite disposable from onSubscribe until a terminal branch removes it. On success the cached
 * envelope may be deleted first. Every outcome other than a successful delete goes to
 * updateEnvelopeAfterSync, with isSyncSuccess false only when the request itself failed.
 */
package com.dalvoza.androidsdk.delegates

import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRecipientUpdateResponse
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import io.reactivex.SingleObserver
import io.reactivex.disposables.Disposable

internal class SyncRecipientsObserver(
    private val deleteCachedEnvelope: Boolean,
    private val delegate: DSEnvelopeDelegate,
    private val envelope: DSEnvelope,
    private val listener: DSSyncEnvelopeListener,
    private val hasAnchorTags: Boolean
) : SingleObserver<EnvelopeRecipientUpdateResponse> {

    /**
     * Assigned in onSubscribe, which Rx calls before either terminal callback.
     */
    var syncRecipientsDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        // The throwable is converted with toDSException, so the delegate receives a typed failure.
        delegate.updateEnvelopeAfterSync(
            envelope, listener,
            isSyncSuccess = false, deleteSuccess = null, syncFailedException = exception.toDSException(),
            hasAnchorTags = hasAnchorTags
        )
        syncRecipientsDisposable?.let {
            delegate.removeDisposableFromCompositeDisposable(
                it
            )
        }
    }

    override fun onSubscribe(disposable: Disposable) {
        syncRecipientsDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(envelopeRecipientUpdateResponse: EnvelopeRecipientUpdateResponse) {
        if (deleteCachedEnvelope) {
            // Drop the locally cached copy before reporting the sync result
            delegate.deleteCachedEnvelope(
                envelope,
                object : DSDeleteCachedEnvelopeListener {
                    override fun onSuccess(envelopeId: String) {
                        // The envelope's current id is passed as the second id, because the
                        // recipient update response is never read for an id.
                        delegate.cacheSyncTelemetryEvent(
                            envelopeId,
                            envelope.envelopeId,
                            true,
                            null,
                            "true",
                            null,
                            hasAnchorTags
                        )
                        listener.onSuccess(envelopeId, envelope.envelopeId)
                        syncRecipientsDisposable?.let {
                            delegate.removeDisposableFromCompositeDisposable(
                                it
                            )
                        }
                    }

                    override fun onError(exception: DSEnvelopeException) {
                        DSMLog.e(DSEnvelopeDelegate.TAG, "Unable to Delete Cached Envelope with envelopeId: ${envelope.envelopeId}")
                        // A failed delete still reports a successful sync; the delete status reads
                        // "false " followed by the exception message.
                        delegate.updateEnvelopeAfterSync(
                            envelope, listener, isSyncSuccess = true,
                            deleteSuccess = "false ${exception.message}",
                            syncFailedException = null, hasAnchorTags = hasAnchorTags
                        )
                        syncRecipientsDisposable?.let {
                            delegate.removeDisposableFromCompositeDisposable(it)
                        }
                    }
                }
            )
        } else {
            // Without cache deletion the response is not read at all, and the envelope is recorded
            // as synced.
            delegate.updateEnvelopeAfterSync(
                envelope,
                listener,
                isSyncSuccess = true,
                deleteSuccess = null,
                syncFailedException = null,
                hasAnchorTags = hasAnchorTags
            )
            syncRecipientsDisposable?.let {
                delegate.removeDisposableFromCompositeDisposable(
                    it
                )
            }
        }
    }
}
