/*
 * Observes the server update of the account's date format and then always continues with
 * delegate.syncAllEnvelopes, using the stored envelope ids, listener and delete flag. Only a
 * successful update saves the new format in DSISharedPreferences, so the stored value only holds
 * formats the server accepted.
 */
package com.dalvoza.androidsdk.delegates

import android.content.Context
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import io.reactivex.CompletableObserver
import io.reactivex.disposables.Disposable

class SyncAllAccountSettingsListener(
    private val context: Context,
    private val dateFormat: String,
    private val delegate: DSEnvelopeDelegate,
    private val envelopeIdList: List<String>,
    private val listener: DSSyncAllEnvelopesListener,
    private val deleteCachedEnvelope: Boolean
) : CompletableObserver {
    /**
     * Kept so the subscription can be removed from the delegate's composite disposable after
     * either terminal callback.
     */
    var putAccountSettingsDisposable: Disposable? = null

    override fun onSubscribe(disposable: Disposable) {
        this.putAccountSettingsDisposable = disposable
        delegate.addDisposableToCompositeDisposable(disposable)
    }

    override fun onComplete() {
        // Update the stored server sign date format
        DSISharedPreferences(context).setServerSignDateFormat(dateFormat)
        delegate.syncAllEnvelopes(
            envelopeIdList,
            listener,
            deleteCachedEnvelope
        )

        putAccountSettingsDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }

    override fun onError(exception: Throwable) {
        // A failed update is only logged and does not stop the sync. The stored format is left
        // unchanged.
        DSMLog.e(DSEnvelopeDelegate.TAG, "Unable to update AccountSettings")

        delegate.syncAllEnvelopes(
            envelopeIdList,
            listener,
            deleteCachedEnvelope
        )

        putAccountSettingsDisposable?.let { delegate.removeDisposableFromCompositeDisposable(it) }
    }
}
