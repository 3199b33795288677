/*
 * Continues an envelope sync after the local database has recorded the envelope's sync status. On
 * success it compares the app's current date format with the one last stored as the server's. If
 * they differ, it pushes the new format to the logged-in user's account settings on an IO thread
 * and observes the result on the main thread. The sync then starts whether or not that update
 * succeeds. If the database update fails, the sync is abandoned and the caller gets a
 * DSSyncException together with the envelope's retry count.
 */
package com.dalvoza.androidsdk.delegates

import io.reactivex.schedulers.Schedulers

import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.listeners.UpdateDSEnvelopeListener
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import api.model.AccountSettingsInformation
import io.reactivex.CompletableObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

class SyncEnvelopeUpdateListener(
    private val delegate: DSEnvelopeDelegate,
    private val envelope: DSEnvelope,
    private val listener: DSSyncEnvelopeListener,
    private val deleteCachedEnvelope: Boolean,
    private var performanceId: Long?,
    private val envelopeId: String
) : UpdateDSEnvelopeListener {

    /**
     * The envelopeId parameter shadows the constructor property and is not read in this method.
     */
    override fun onComplete(envelopeId: String) {
        val context = DocuSign.getInstance().applicationContext
        val dateFormat = DocuSign.getInstance().appearanceDelegate.getDateFormat(context)
        val sharedPrefsDateFormat = DSISharedPreferences(context).getServerSignDateFormat()

        // A null app format skips the account update, and so does one equal to the stored value.
        // For example, app format "dd/MM/yyyy" against stored "MM/dd/yyyy" triggers the update,
        // while equal values go straight to startSync.
        if (dateFormat != null && dateFormat != sharedPrefsDateFormat) {
            val authenticationUser =
                DocuSign.getInstance().authenticationDelegate.getLoggedInUser(context)
            val accountSettings = AccountSettingsInformation()
            accountSettings.setDateFormat(dateFormat)

            delegate.accountService.putAccountSettings(
                authenticationUser.accountId,
                accountSettings
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                    object : CompletableObserver {
                        // Holds this subscription so it can be dropped from the delegate's
                        // composite disposable once the update finishes.
                        var putAccountSettingsDisposable: Disposable? = null

                        override fun onSubscribe(disposable: Disposable) {
                            this.putAccountSettingsDisposable = disposable
                            delegate.addDisposableToCompositeDisposable(disposable)
                        }

                        // The format is stored before startSync runs. The next onComplete with the
                        // same app format therefore finds the values equal and skips the account
                        // update.
                        override fun onComplete() {
                            // Update the stored server sign date format
                            DSISharedPreferences(context).setServerSignDateFormat(dateFormat)
                            delegate.startSync(
                                envelope,
                                listener,
                                deleteCachedEnvelope
                            )

                            putAccountSettingsDisposable?.let {
                                delegate.removeDisposableFromCompositeDisposable(
                                    it
                                )
                            }

                            // Post process performance event
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        }

                        // A failed update is only logged and the sync still runs. The stored
                        // format stays unchanged, so the two values still differ on the next
                        // comparison.
                        override fun onError(exception: Throwable) {
                            DSMLog.e(
                                DSEnvelopeDelegate.TAG,
                                "Unable to update AccountSettings"
                            )

                            delegate.startSync(
                                envelope,
                                listener,
                                deleteCachedEnvelope
                            )

                            putAccountSettingsDisposable?.let {
                                delegate.removeDisposableFromCompositeDisposable(
                                    it
                                )
                            }

                            // Post process performance event
                            DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)
                        }
                    }
                )
        } else {
            // The formats already match, so the sync starts at once without waiting for a network
            // call.
            delegate.startSync(
                envelope,
                listener,
                deleteCachedEnvelope
            )
        }
    }

    override fun onError(exception: DSEnvelopeException) {
        DSMLog.e(DSEnvelopeDelegate.TAG, "Error while updating the DB with envelope sync status")
        // The database error message is appended to fixed text, so in Kotlin a null message shows
        // up as the word null.
        val syncException = DSSyncException(
            "24",
            "Unable to update the DB with envelope sync status " + exception.message
        )
        // The failure is recorded against the constructor's envelopeId, with an error string made
        // of the code, " : " and the message.
        delegate.cacheSyncTelemetryEvent(
            envelopeId,
            null,
            false,
            syncException.errorCode + " : " + syncException.message
        )

        // Post process performance event
        DSMCore.getInstance().monitoringAgent?.postProcess(performanceId)

        listener.onError(syncException, envelopeId, envelope.syncRetryCount)
    }
}
