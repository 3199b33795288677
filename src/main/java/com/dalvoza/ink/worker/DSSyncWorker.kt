/*
 * Pushes envelopes that were signed or created offline from the per-user local database to the
 * server, as a WorkManager job. The companion helpers enqueue requests whose input data (envelope
 * id, downloaded flag, include-in-progress flag) is read back in syncEnvelopes. That method
 * selects envelopes by sync status, claims the shared syncInProgress flag, writes each envelope as
 * status 4, and routes it by download status to a template path (OfflineBridge or REST create) or
 * a downloaded path (SDK or REST update). Outcomes go through handleSyncException, which separates
 * timeouts (written back to 1) from other errors (written as 3 and collected for a notification).
 * Every status write is paired with a LocalBroadcastManager broadcast that in-app receivers listen
 * to.
 */
package com.dalvoza.ink.worker

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.content.Context
import android.content.Intent
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.EnvelopeRecipientUpdateResponse
import com.dalvoza.bizobj.ErrorDetails
import com.dalvoza.bizobj.RecipientUpdateResults
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.common.SessionManager
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.DaoSession
import com.dalvoza.db.EnvelopeModel
import com.dalvoza.forklift.forkliftResult
import com.dalvoza.ink.R
import com.dalvoza.ink.offline.OfflineSigningHelper
import com.dalvoza.restapi.RESTException
import app.config.FeatureFlag
import jalreto.OfflineInfo
import jalreto.SigningEvent
import jalreto.SyncQueues
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2 as EnvelopeUtils
import app.notification2.NotificationMessage
import app.offline4.OfflineBridge
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import telemetry.event.TrackedEvent as SigningEventTelemetry
import highlight.toYesNo
import java.util.ArrayList
import java.util.Calendar
import java.util.HashMap
import java.util.UUID

/**
 * WorkManager creates one instance per request, and each instance performs a single pass over the
 * selected envelopes. The companion state, however, is shared across all instances in the process,
 * so concurrent runs coordinate through it.
 */
class DSSyncWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    /**
     * Holds the status lists passed to the database queries, the process-wide run flag, and the
     * broadcast and database helpers that other code calls without a worker instance.
     */
    companion object {
        /**
         * Serves both as the log tag and as the WorkManager tag added by enqueueSyncWork, so
         * requests built there can be looked up by this tag.
         */
        val TAG: String = DSSyncWorker::class.java.simpleName
        /**
         * Java callers read this list through getAllSyncStatusList because of the JvmName on the
         * getter; the Kotlin property name is not visible from Java.
         */
        @JvmStatic
        @get:JvmName("getAllSyncStatusList")
        val allSyncStatuses: List<Int> = listOf(1, 2, 3)
        /**
         * Contains 1, the status envelopes are queued at, and 3, the status the failure handlers
         * in this class write.
         */
        @JvmStatic
        val pendingSyncStatuses: List<Int> = listOf(1, 3)
        /** The pending sync statuses, under the name the database code reads them by. */
        @JvmStatic
        fun getPendingSyncStatusList(): List<Int> = pendingSyncStatuses
        /**
         * Automatic runs without includeSyncInProgress select envelopes by this list. Timeouts and
         * resetPendingEnvelopes write 1 back, so those envelopes are picked up again by the next
         * such run.
         */
        @JvmStatic
        @get:JvmName("getInitialSyncStatusList")
        val initialSyncStatus: List<Int> = listOf(1)
        /**
         * Status 3 is what handleSyncServerError and the Failure branches of both result handlers
         * persist.
         */
        @JvmStatic
        @get:JvmName("getFailedSyncStatusList")
        val failedSyncStatus: List<Int> = listOf(3)
        /**
         * Status 4 is written just before each upload attempt. resetPendingEnvelopes moves every
         * envelope at 4 back to 1 when a run stops early for network reasons.
         */
        private val retrySyncStatus: List<Int> = listOf(4)
        /**
         * Used when includeSyncInProgress is set, so envelopes left at 4 by an interrupted run are
         * selected together with those at 1. Java sees this getter as getOfflineSyncStatuses.
         */
        @JvmStatic
        @get:JvmName("getOfflineSyncStatuses")
        val downloadSyncStatuses: List<Int> = listOf(1, 4)
        /**
         * Claimed inside a synchronized block at the start of the loop. A run that finds it
         * already set skips the whole loop, the failure notification and the end-of-run broadcast,
         * and leaves its selected envelopes untouched.
         */
        @Volatile
        private var syncInProgress: Boolean = false

        /**
         * Convenience form of broadcastSyncStatus without an error code; it is used by the success
         * paths.
         */
        @JvmStatic
        fun notifySyncStatus(
            envelope: Envelope?,
            previousEnvelope: Envelope?,
            newStatus: Int,
            removeDownloadedEnvelope: Boolean
        ) {
            broadcastSyncStatus(envelope, previousEnvelope, newStatus, removeDownloadedEnvelope, null)
        }

        /**
         * Sends a local broadcast describing one envelope's new sync status. The UUIDs are wrapped
         * in ParcelUuid so they can travel as Parcelable intent extras. A null envelope, or an
         * envelope with a null id, produces a null id extra rather than an error.
         */
        fun broadcastSyncStatus(
            envelope: Envelope?,
            previousEnvelope: Envelope?,
            newStatus: Int,
            removeDownloadedEnvelope: Boolean,
            errorMsg: String?
        ) {
            val envelopeId = if (envelope?.id != null) ParcelUuid(envelope.id) else null
            var prevEnvelopeId: ParcelUuid? = null
            // Without a previous envelope, the extra carries 0. With one, its downloadStatus must
            // be non-null, because the !! throws; saveEnvelopeStatusAndNotify catches and logs
            // that throw.
            val prevDownloadStatus: Int
            if (previousEnvelope != null) {
                if (previousEnvelope.id != null) {
                    prevEnvelopeId = ParcelUuid(previousEnvelope.id)
                }
                prevDownloadStatus = previousEnvelope.downloadStatus!!
            } else {
                prevDownloadStatus = 0
            }
            LocalBroadcastManager.getInstance(
                DSApplication.getInstance().applicationContext
            ).sendBroadcast(
                Intent()
                    .setAction("com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE")
                    .putExtra("extra_sync_envelope_id", envelopeId)
                    .putExtra("extra_sync_prev_envelope_id", prevEnvelopeId)
                    .putExtra("extra_sync_prev_envelope_download_status", prevDownloadStatus)
                    .putExtra("extra_sync_status", newStatus)
                    .putExtra("extra_remove_downloaded_envelope", removeDownloadedEnvelope)
                    .putExtra("extra_sync_error_code", errorMsg)
            )
        }

        /**
         * Same input keys and replace rule as enqueueSyncWork, but the caller supplies the
         * WorkManager and a prepared builder, so constraints and tags come from the caller.
         */
        @JvmStatic
        fun enqueueWithWorkManager(
                workManager: WorkManager,
                dsSyncWorkRequest: OneTimeWorkRequest.Builder,
                envelopeId: String?,
                isDownloadedEnvelope: Boolean,
                includeSyncInProgress: Boolean
        ){
            val data = Data.Builder()
                    .putBoolean("extra_is_downloaded_envelope", isDownloadedEnvelope)
                    .putBoolean("extra_include_sync_in_progress", includeSyncInProgress)
                    .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                    .build()
            val workRequest = dsSyncWorkRequest.setInputData(data).build()
            // a request without envelope id or flags replaces pending unique work with the same input
            if (envelopeId == null && !isDownloadedEnvelope && !includeSyncInProgress) {
                AppLog.logDebug(TAG, "enqueueUniqueWork for request id: ${workRequest.id}, ${data.keyValueMap}")
                // The unique-work name is the input map's toString. Two all-default requests
                // therefore share a name, and REPLACE cancels the pending one so only the newest
                // plain sync remains queued.
                workManager.enqueueUniqueWork(
                        data.keyValueMap.toString(), ExistingWorkPolicy.REPLACE, workRequest
                )
            } else {
                AppLog.logDebug(TAG, "enqueueWork for request id: ${workRequest.id}")
                // Requests carrying an id or either flag are never merged, so each manual retry or
                // downloaded-envelope sync gets its own run.
                workManager.enqueue(workRequest)
            }
        }

        /**
         * Builds and enqueues a sync request on the application-wide WorkManager. The dedup rule
         * is the same as in enqueueWithWorkManager.
         */
        @JvmStatic
        fun enqueueSyncWork(
                envelopeId: String?,
                isDownloadedEnvelope: Boolean,
                includeSyncInProgress: Boolean
        ) {
            // WorkManager holds the request until a network is connected. syncEnvelopes still
            // checks connectivity and cellular preference itself when it runs.
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()
            val data = Data.Builder()
                    .putBoolean("extra_is_downloaded_envelope", isDownloadedEnvelope)
                    .putBoolean("extra_include_sync_in_progress", includeSyncInProgress)
                    .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                    .build()
            val workRequest = OneTimeWorkRequest.Builder(DSSyncWorker::class.java)
                    .addTag(TAG)
                    .setConstraints(constraints)
                    .setInputData(data)
                    .build()

            // a request without envelope id or flags replaces pending unique work with the same input
            if (envelopeId == null && !isDownloadedEnvelope && !includeSyncInProgress) {
                AppLog.logDebug(TAG, "enqueueUniqueWork for request id: ${workRequest.id}, ${data.keyValueMap}")
                WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                    .enqueueUniqueWork(
                        data.keyValueMap.toString(), ExistingWorkPolicy.REPLACE, workRequest
                    )
            } else {
                AppLog.logDebug(TAG, "enqueueWork for request id: ${workRequest.id}")
                WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                    .enqueue(workRequest)
            }
        }

        //Update the Envelope object with the provided status
        fun updateEnvelopeInDb(user: User, newEnv: Envelope, newStatus: Int) {
            try {
                val session = UserDB.getDBSession(user)
                // The status is set on the caller's object before the insert, so the in-memory
                // envelope shows the new status even if the insert throws.
                newEnv.syncStatus = newStatus
                EnvelopeModel.createAndInsert(newEnv, session, true)
            } catch (e: Exception) {
                AppLog.logErrorThrowable(TAG, "Unable to update Envelope DB", e)
            }
        }

        //Update the Envelope object introduced by an offline signing operation
        fun saveEnvelopeStatus(
            user: User,
            newEnv: Envelope,
            previousEnv: Envelope,
            newStatus: Int,
            removeDownloadedEnvelope: Boolean
        ) {
            saveEnvelopeStatusAndNotify(
                user, newEnv, previousEnv, newStatus,
                removeDownloadedEnvelope, null
            )
        }

        //Update the Envelope object + broadcast the status change introduced by an offline signing operation
        fun saveEnvelopeStatusAndNotify(
            user: User,
            newEnv: Envelope,
            previousEnv: Envelope,
            newStatus: Int,
            removeDownloadedEnvelope: Boolean,
            errorMessage: String?
        ) {
            // Any exception in the write-then-broadcast sequence ends here, where it is logged
            // without the throwable; the caller continues as if the save and broadcast succeeded.
            try {
                updateEnvelopeInDb(user, newEnv, newStatus)
                broadcastSyncStatus(
                    newEnv, previousEnv, newStatus, removeDownloadedEnvelope, errorMessage
                )
            } catch (e: Exception) {
                AppLog.logError(TAG, "Unable to update Envelope DB after sync")
            }
        }
    }

    /**
     * Reports success for the SDK paths only, which is why IsSDK is fixed to "Yes". The envelope
     * id is sent hashed.
     */
    private fun trackSyncSucceeded(envelopeId: String, isTemplate: Boolean) {
        DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                AnalyticsEvent.Sync_Succeeded,
                FeatureArea.Offline_Signing,
                mapOf(
                        AnalyticsProperty.IsTemplateClonedEnvelope to isTemplate.toYesNo(),
                        AnalyticsProperty.IsSDK to "Yes",
                        AnalyticsProperty.Envelope_Id to DSAnalyticsUtil.getMixpanelHashedId(envelopeId)
                )
        )
    }

    /**
     * Shared by the REST and SDK downloaded-envelope paths. Exceptions from resetSyncState
     * propagate to the caller, and the broadcast then does not happen.
     */
    @Throws(Exception::class)
    private fun markEnvelopeSynced(
        user: User,
        envelope: Envelope,
    ) {
        EnvelopeUtils.resetSyncState(user, envelope)
        // Broadcasts status 2, passing the same envelope as both new and previous because the id
        // does not change on this path.
        notifySyncStatus(envelope, envelope, 2, false)
    }

    /**
     * Applies a successful SDK template sync only when the result's old id equals this envelope's
     * id. The local row is replaced by one under the server-assigned id. On a mismatch nothing is
     * changed or broadcast. Malformed id strings make UUID.fromString throw, which is caught and
     * logged.
     */
    private fun onTemplatePostUpdate(
        user: User,
        envelope: Envelope,
        result: Result2.Success<OfflineBridge.TemplateSyncResult>
    ) {
        try {
            // The delete runs while the envelope still has the old id, which is why it must
            // precede the id reassignment below.
            if (envelope.id == UUID.fromString(result.data.oldEnvelopeId)) {
                // delete the envelope stored under the old id
                EnvelopeUtils.deleteEnvelope(UserDB.getDBSession(user), envelope)

                // once its deleted, update envelope with the new envelope id.
                envelope.id = UUID.fromString(result.data.newEnvelopeId)
                // Download status 0 matches neither the 111 nor the 100 route in the sync loop, so
                // this envelope is not sent again by later runs.
                envelope.downloadStatus = 0
                envelope.syncStatus = 2

                // and save it.
                EnvelopeUtils.saveEnvelope(user, envelope)

                // broadcast envelope replaced result to the UI
                broadcastSyncStatusChange(result)
            }
        } catch (e: Throwable) {
            AppLog.logError(
                TAG,
                "Error in onPostUpdateForTemplateBasedEnvelope:" + e.message
            )
        }
    }

    /**
     * This method will be invoked when a downloaded envelope (an existing envelope we want to sync
     * offline signing information) needs to be synced.
     *
     */
    private fun performSyncForDownloadedEnvelope(
        user: User,
        envelope: Envelope,
        failedEnvelopes: MutableList<Envelope>,
        isManualRetry: Boolean
    ): Boolean {
        AppLog.logDebug(TAG, "performSyncForDownloadedEnvelope")
        //Send mixpanel event
        DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                AnalyticsEvent.Sync_Started,
                FeatureArea.Offline_Signing,
                mapOf(
                        AnalyticsProperty.IsTemplateClonedEnvelope to "No",
                        AnalyticsProperty.IsSDK to "No",
                        AnalyticsProperty.Envelope_Id to DSAnalyticsUtil.getMixpanelHashedId(envelope.id.toString())
                )
        )

        // Start telemetry passes a reason, so sendSyncAnalytics records the reason and no Success
        // key.
        sendSyncAnalytics(null, false, envelope, false, "SyncEnvelopeStarted")

        try {
            AppLog.logDebug(
                TAG, "downloaded envelope started to sync, id: " + envelope.id
            )
            // The update result is taken synchronously through forkliftResult.get(). Any exception
            // raised there, including a server error, is handled by the catch at the end of this
            // method.
            val envelopeManager = DataAccessFactory.getFactory().envelopeManager(false)
            val envelopeRecipientUpdateResponse: EnvelopeRecipientUpdateResponse? =
                envelopeManager.updateEnvelopeWithRecipientAndTabs(envelope, user)
                    .forkliftResult.get()
            val recipientUpdateResults: Array<RecipientUpdateResults?>? =
                envelopeRecipientUpdateResponse?.recipientUpdateResults
            var errorMsg: String? = null
            // Scans the per-recipient results. An entry counts as an error only when both its code
            // and its message are non-empty. Every error is logged, but errorMsg is overwritten
            // each time: with two failing recipients, only the second one's text is kept, followed
            // by a trailing space.
            recipientUpdateResults?.forEach {
                val errorDetails: ErrorDetails? = it?.errorDetails
                val recipientId: String? = it?.recipientId
                errorDetails?.run {
                    if (!TextUtils.isEmpty(this.errorCode)
                        && !TextUtils.isEmpty(this.message)
                    ) {
                        val errorCode: String = this.errorCode
                        val errorMessage: String = this.message.lowercase()

                        val recipientError = "recipientUpdateResponse for " +
                                "recipient id $recipientId" +
                                ", error code: $errorCode" +
                                ", error message: $errorMessage"
                        // only the last recipient error is kept
                        errorMsg = "$recipientError "
                        AppLog.logError(TAG, recipientError)
                    }
                }
            }
            // One failing recipient fails the whole envelope. The telemetry is sent first, and the
            // thrown exception then reaches this method's own catch, so it is handled like any
            // server error.
            errorMsg?.run {
                sendSyncAnalytics(
                    DataProviderException(this),
                    false,
                    envelope,
                    false,
                    null
                )
                throw DataProviderException(this)
            }
            // Success order is: reset the state and broadcast, then send the two analytics events,
            // then the final telemetry with no reason so it records Success=Yes.
            markEnvelopeSynced(user, envelope)
            DSApplication.getInstance().offlineAnalyticsUseCase.track(
                event = SigningEvent.OnSyncSuccess(
                    OfflineInfo(envelopeOrTemplateId = envelope.id?.toString()), isSDK = false
                )
            )
            DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                    AnalyticsEvent.Sync_Succeeded,
                    FeatureArea.Offline_Signing,
                    mapOf(
                            AnalyticsProperty.IsTemplateClonedEnvelope to "No",
                            AnalyticsProperty.IsSDK to "No",
                            AnalyticsProperty.Envelope_Id to DSAnalyticsUtil.getMixpanelHashedId(envelope.id.toString())
                    )
            )
            AppLog.logDebug(
                TAG,
                "downloaded envelope synced successfully newEnvId: " + envelope.id + ", prev id: " + envelope.id
            )
            sendSyncAnalytics(null, false, envelope, false, null)
                // False tells the loop that this envelope did not fail.
                return false
            }
            catch (ex: Exception) {
                // handleSyncException decides both the status written and the returned flag. This
                // path passes false for isTemplateBased, so the hashed envelope id is included in
                // the analytics.
                return handleSyncException(user, failedEnvelopes, envelope, envelope.id, ex, isManualRetry, false)
            }
    }

    /**
     * This method will be invoked when an envelope created from a template while offline needs
     * to be synced.
     *
     */
    private fun performSyncForTemplateBasedEnvelope(
        user: User,
        envelope: Envelope,
        failedEnvelopes: MutableList<Envelope>
    ): Boolean {
        AppLog.logDebug(TAG, "performSyncForTemplateBasedEnvelope")
        DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                AnalyticsEvent.Sync_Started,
                FeatureArea.Offline_Signing,
                mapOf(AnalyticsProperty.IsTemplateClonedEnvelope to "Yes")
        )

        // The true flag marks the telemetry as template sync, so no hashed envelope id is added.
        sendSyncAnalytics(null, true, envelope, false, "SyncEnvelopeForTemplateStarted")

        // current (temporary) id of the envelope, restored after the envelope is created on the server
        val prevId = envelope.id

        try {
            // The id is cleared only for the create call. It is restored after creation, or by the
            // failure handlers from prevId when creation throws.
            envelope.id = null
            AppLog.logDebug(TAG, "envelope started to sync prev id: $prevId")
            // Any exception from the create or recipient load skips the save, delete and broadcast
            // below, and goes to handleSyncException.
            val createdEnvelope = DataAccessFactory.getFactory().envelopeManager(false)
                .createEnvelopeWithSignInitialImage(
                    envelope, user, null
                ).forkliftResult.get()

            // load the recipients of the created envelope from the server
            createdEnvelope.recipients =
                DataAccessFactory.getFactory().recipientManager(false).loadRecipients(
                    createdEnvelope.id, user, true
                ).forkliftResult.get()
            AppLog.logDebug(
                TAG,
                "envelope synced successfully newEnvId: ${createdEnvelope.id}, prev id: $prevId"
            )

            // restore previous id and reset state
            envelope.id = prevId
            envelope.syncStatus = 0
            // Copies from the local envelope to the created one, not the other way round. The
            // subject falls back to the first document name, then to an empty string.
            copyEnvelopeFields(envelope, createdEnvelope!!)
            // Saving the created envelope before deleting the local one means a throw from the
            // delete leaves both rows stored, and the catch then reports the envelope as failed.
            EnvelopeUtils.saveEnvelope(user, createdEnvelope)
            EnvelopeUtils.deleteEnvelope(UserDB.getDBSession(user), envelope)
            notifySyncStatus(createdEnvelope, envelope, 2, false)
            DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                    AnalyticsEvent.Success_Sync_Offline,
                    FeatureArea.Offline_Templates
            )
            sendSyncAnalytics(null, true, envelope, false, null)
            return false
        } catch (ex: Exception) {
            // prevId must be non-null here because of the !!. Passing true as
            // isTemplateFailedToSync makes handleSyncServerError run its error-message
            // classification.
            return handleSyncException(user, failedEnvelopes, envelope, prevId!!, ex, false, true)
        }
    }

    /**
     * Carries the same action and id extras as broadcastSyncStatus, but the ids come from the
     * bridge result and the values are fixed: previous download status 111 and new status 2. The
     * remove and error-code extras are not included.
     */
    private fun broadcastSyncStatusChange(result: Result2.Success<OfflineBridge.TemplateSyncResult>) {
        LocalBroadcastManager.getInstance(DSApplication.getInstance().applicationContext).sendBroadcast(
            Intent().setAction("com.dalvoza.ink.ACTION_SYNC_STATUS_CHANGE")
                .putExtra(
                    "extra_sync_envelope_id",
                    ParcelUuid.fromString(
                        result.data.newEnvelopeId
                    )
                )
                .putExtra(
                    "extra_sync_prev_envelope_id",
                    ParcelUuid.fromString(result.data.oldEnvelopeId)
                )
                .putExtra(
                    "extra_sync_prev_envelope_download_status",
                    111
                )
                .putExtra(
                    "extra_sync_status",
                    2
                )
        )
    }

    /**
     * broadcast sync progress as business object is saved/removed in local database
     */
    private fun broadcastSyncProgress(
        envelope: Envelope,
        positionOfEnvelopeInQueue: Int,
        numberOfEnvelopesToSync: Int,
        isManualRetry: Boolean
    ) {
        val syncProgressIntent = Intent().apply {
            action = "com.dalvoza.ink.ACTION_SYNC_PROGRESS_CHANGE"
            putExtra(
                "extra_sync_progress_total",
                numberOfEnvelopesToSync
            )
            putExtra(
                "extra_sync_progress_update",
                positionOfEnvelopeInQueue
            )
            // The trim removes every character at or below a space, which includes control
            // characters as well as spaces, from both ends of the subject.
            val syncTitle = envelope.subject.trim { it <= ' ' }
            putExtra("extra_sync_progress_string", syncTitle)
            putExtra(
                "extra_sync_manual_retry",
                isManualRetry
            )
        }
        LocalBroadcastManager.getInstance(DSApplication.getInstance().applicationContext).sendBroadcast(syncProgressIntent)
    }

    /**
     * broadcast sync error and prompt user with an error alert to retry
     */
    private fun broadcastSyncError(
        isTemplateFailedToSync: Boolean,
        isManualRetry: Boolean
    ) {
        val syncProgressIntent = Intent().apply {
            action = "com.dalvoza.ink.ACTION_SYNC_PROGRESS_CHANGE"
            putExtra(
                "extra_sync_error",
                isTemplateFailedToSync
            )
            putExtra(
                "extra_sync_manual_retry",
                isManualRetry
            )
        }
        LocalBroadcastManager.getInstance(DSApplication.getInstance().applicationContext).sendBroadcast(syncProgressIntent)
    }

    /**
     * Builds one telemetry event as a string map. Success=Yes is set only when there is no
     * exception and no reason. For example, a null exception with reason "SyncEnvelopeStarted"
     * records only the reason, while an exception with "SYNC_FAILED" records both error and
     * reason.
     */
    fun sendSyncAnalytics(
        e: Exception?,
        isTemplateBased: Boolean,
        envelope: Envelope?,
        isSDK: Boolean? = false,
        fallbackReason: String? = null
    ) {
        val userActionOfflineSignAnalyticsMap: HashMap<String, String> = HashMap()
        userActionOfflineSignAnalyticsMap["Feature"] =
            "OfflineSigning"
        // Despite the key name, the value is the Date's toString text, not a millisecond count.
        userActionOfflineSignAnalyticsMap["event_time_millis"] =
            Calendar.getInstance().time.toString()
        // When there is no account or no current user, the safe call yields null and toString
        // produces the text "null", not an empty value.
        userActionOfflineSignAnalyticsMap["AccountID"] =
            DSApplication.getInstance().account?.accountId.toString()
        userActionOfflineSignAnalyticsMap["UserID"] =
            DSApplication.getInstance().currentUser?.userID.toString()
        userActionOfflineSignAnalyticsMap["EnvelopeId"] =
            envelope?.id?.toString() ?: ""
        // The hashed id is added only for non-template envelopes; template calls carry only the
        // raw id.
        if (!isTemplateBased && envelope?.id != null) {
            userActionOfflineSignAnalyticsMap["HashedEnvelopeId"] =
                DSAnalyticsUtil.getMixpanelHashedId(envelope.id.toString())
        }
        userActionOfflineSignAnalyticsMap["ApiName"] =
            if (isTemplateBased) "Template Offline Sync" else "Envelope Offline Sync"
        userActionOfflineSignAnalyticsMap["IsSDK"] =
            if (isSDK == true) "Yes" else "No"
        if (e == null) {
            if (fallbackReason == null)
            userActionOfflineSignAnalyticsMap["Success"] =
                "Yes"
        } else {
            userActionOfflineSignAnalyticsMap["error"] =
                e.message ?: ""
        }
        if (fallbackReason != null)
            userActionOfflineSignAnalyticsMap["reason"] = fallbackReason
        DSApplication.getInstance().dsTelemetryLogger.sendSingleTelemetryEvent(
            SigningEventTelemetry.API.category,
            SigningEventTelemetry.API.eventName,
            userActionOfflineSignAnalyticsMap
        )
    }

    /**
     * Puts a timed-out envelope back to status 1 under its original id, so the next run that
     * selects status 1 tries it again. It does not add the envelope to the failed list, so no
     * failure notification is shown for it.
     */
    @Throws(Exception::class)
    private fun handleSyncTimeout(user: User, envelope: Envelope, prevId: UUID?, ex: Exception?) {
        // update prev id in envelope object
        envelope.id = prevId
        saveEnvelopeStatus(
            user,
            envelope,
            envelope,
            1,
            false
        )
        DSUtil.logToCrashlytics(
            envelope,
            "ENVELOPE_SYNC_TIMEOUT_EXCEPTION",
            "DataProviderException: TimeoutException/SocketTimeoutException/Unable to communicate with server: ",
            ex
        )
    }

    /**
     * Records a non-timeout failure. This restores the id, stamps the sent date, adds the envelope
     * to the failed list and persists status 3. Only template failures with a message are
     * classified further, to choose the error code in the broadcast. This method sends telemetry
     * twice more on top of the call in handleSyncException.
     */
    private fun handleSyncServerError(
        user: User,
        failedEnvelopes: MutableList<Envelope>,
        envelope: Envelope,
        prevId: UUID?,
        ex: Exception?,
        isTemplateFailedToSync: Boolean,
        isTemplateBased: Boolean,
        isSdk:Boolean?
    ) {
        try {
            DSUtil.logToCrashlytics(envelope,"ENVELOPE_SYNC_SERVER_EXCEPTION", "Failed to sync: ", ex)
            sendSyncAnalytics(ex, isTemplateBased, envelope, isSdk,"ENVELOPE_SYNC_SERVER_EXCEPTION")
            // Download status 115 matches neither loop route, so an envelope with a permission
            // error is not attempted by later runs.
            if (ex != null && EnvelopeUtils.isPermissionError(ex)) {
                envelope.downloadStatus = 115
            }
            // update prev id in envelope object
            envelope.id = prevId
            // update the sent value to today's date as envelope will be deleted.
            envelope.sent = DSUtil.getTodaysDateWithUTCTimeZone()
            // The envelope joins the failed list before the status write, so it is counted in the
            // notification even if a later step here throws.
            failedEnvelopes.add(envelope)

            // Non-template failures, or exceptions without a message, take the else branch: status
            // 3 with no removal flag and no error code.
            if (isTemplateFailedToSync
                && ex != null
                && ex.message != null
            ) {
                val errorMsg: String = ex.message.toString()
                // contains is being used over equals as server error messages are not consistent
                val SYNC_OFFLINE_SIGNING_DISABLED = RESTException.ErrorCode.OFFLINE_SIGNING_NOT_ALLOWED
                val CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED = RESTException.ErrorCode.CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED
                val SYNC_FAILURE_ERROR_MESSAGES = listOf(
                    "There are no pending envelopes to sync",
                    "Unable to sync offline signed envelope. Envelope is in neither Sync Pending nor Sync Failed status",
                    "DB Query returned empty result set: SELECT * from envelope"
                )
                // Offline signing disabled, as either a message substring or an error code, and
                // the listed DSSyncException messages all write status 3 with removal set. All of
                // them broadcast the offline-signing-disabled code.
                when {
                    errorMsg.contains(SYNC_OFFLINE_SIGNING_DISABLED.toString()) ||
                            (ex is RESTException
                                    && ex.errorCode == SYNC_OFFLINE_SIGNING_DISABLED) ||
                            (ex is DSSyncException
                                    && ex.errorCode ==
                                    SYNC_OFFLINE_SIGNING_DISABLED.toString()) ||
                            (ex is DSSyncException
                                    && SYNC_FAILURE_ERROR_MESSAGES.contains(ex.errorMsg)) -> {
                        saveEnvelopeStatusAndNotify(
                            user,
                            envelope,
                            envelope,
                            3,
                            true,
                            SYNC_OFFLINE_SIGNING_DISABLED.toString()
                        )
                    }

                    // A required consumer disclosure is detected the same way, as a message
                    // substring or an error code, and is broadcast under its own code with removal
                    // set.
                    errorMsg.contains(
                        CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED.toString()
                    )
                            || (ex is RESTException
                                    && ex.errorCode == CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED)
                            || (ex is DSSyncException
                                    && ex.errorCode ==
                                    CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED.toString()) -> {
                        saveEnvelopeStatusAndNotify(
                            user,
                            envelope,
                            envelope,
                            3,
                            true,
                            CONSUMER_DISCLOSURE_ACCEPTANCE_REQUIRED.toString()
                        )
                    }

                    else -> {
                        // Any other template error still writes status 3, but without the removal
                        // flag and without an error code.
                        saveEnvelopeStatus(
                            user,
                            envelope,
                            envelope,
                            3,
                            false
                        )
                    }
                }
            } else {
                saveEnvelopeStatus(
                    user,
                    envelope,
                    envelope,
                    3,
                    false
                )
            }
            // Failure analytics are filed under the offline templates area even when the envelope
            // is a downloaded one.
            DSAnalyticsUtil.getTrackerInstance(applicationContext).track(
                    AnalyticsEvent.Failed_Sync_Offline,
                    FeatureArea.Offline_Templates,
                    buildFailureAnalytics(ex, isTemplateBased, envelope, isSdk)
            )


            sendSyncAnalytics(
                ex,
                isTemplateBased,
                envelope,
                isSdk,
                "SYNC_FAILED"
            )
        } catch (childException: Exception) {
            sendSyncAnalytics(
                childException,
                isTemplateBased,
                envelope,
                isSdk,
                "unable to set envelope sync as error"
            )
            AppLog.logErrorThrowable(
                TAG, "unable to set envelope sync as error", childException
            )
        }
    }

    /**
     * Shows a notification for the envelopes that failed to sync while the app is in the background.
     *
     */
    private fun notifyFailedSync(failedEnvelopes: List<Envelope>, user: User) {
        if (failedEnvelopes.isNotEmpty() && SessionManager.isAppBackgrounded()) {
            val title: String = applicationContext.getString(
                    R.string.Documents_Problem_Syncing,
                    applicationContext.resources.getQuantityString(
                            R.plurals.Documents_Plural,
                            failedEnvelopes.size
                    )
            )

            //If there is only one failed sync notification, just show that envelope there. if there are multiple, show a generic notification
            var body = if (failedEnvelopes.size == 1) failedEnvelopes[0].subject else String.format(
                    applicationContext.getString(R.string.Documents_Failed_Sync_Notification),
                    failedEnvelopes.size
            )

            DSApplication.getInstance().dsNotificationManager.addNotification(
                NotificationMessage(
                    NotificationMessage.NotificationType.SYNC_FAILED,
                    title,
                    body!!,
                    user
                ))
        }
    }

    /**
     * Moves every envelope at status 4 back to 1 and broadcasts each change. The next run will
     * then select envelopes that a stopped run had left marked in progress.
     */
    private fun resetPendingEnvelopes(user: User, session: DaoSession) {
        EnvelopeModel.getEnvelopesGivenSyncStatus(session, retrySyncStatus).forEach {
            saveEnvelopeStatus(
                user,
                it,
                it,
                1,
                false
            )
        }
    }

    /**
     * Returns true for any non-timeout error, even when the account has changed and nothing was
     * recorded. It returns false for timeouts and whenever this block throws. Database changes
     * happen only while the synced user's account still matches the current user's account.
     */
    private fun handleSyncException(
        user: User,
        failedEnvelopes: MutableList<Envelope>,
        envelope: Envelope,
        prevId: UUID,
        ex: Exception?,
        isTemplateFailedToSync: Boolean,
        isTemplateBased: Boolean,
        isSdk:Boolean? = false
    ):Boolean{
        try {
            val isUserSame = (user.accountID == DSApplication
                    .getInstance()
                    .currentUser
                    .accountID)
            sendSyncAnalytics(ex, isTemplateBased, envelope,isSdk)
            // A timeout returns false, so the loop does not treat the envelope as failed and it is
            // simply retried later.
            if (EnvelopeUtils.isTimeoutError(ex)) {
                //Timeout error
                if (isUserSame) {
                    handleSyncTimeout(user, envelope, prevId, ex)
                }
            } else {
                //Server error
                if (isUserSame) {
                    handleSyncServerError(
                        user,
                        failedEnvelopes,
                        envelope,
                        prevId,
                        ex,
                        isTemplateFailedToSync,
                        isTemplateBased,
                        isSdk
                    )
                }
                // The loop stores this true as its failure flag, which drives the end-of-run error
                // broadcast.
                return true
            }
        }
        catch(e: Exception){
            sendSyncAnalytics(e, isTemplateBased, envelope, isSdk, "ENVELOPE_SYNC_UNKNOWN_ERROR")
            DSUtil.logToCrashlytics(
                envelope,
                "ENVELOPE_SYNC_UNKNOWN_ERROR",
                "",
                e
            )
        }

        return false
    }

    /**
     * Carries the text and sender fields entered offline over to the server-created envelope
     * before it is saved.
     */
    private fun copyEnvelopeFields(from: Envelope, to: Envelope) {
        to.subject = from.subject ?: from.firstDocName ?: ""
        to.emailBlurb = from.emailBlurb
        to.senderName = from.senderName
        to.senderEmail = from.senderEmail
        to.senderUserId = from.senderUserId
        to.senderAccountId = from.senderAccountId
    }

    /**
     * This method will be used to provide entry point for syncing of offline envelopes. i.e. pending
     * sync envelopes with valid sync status.
     */
    private fun syncEnvelopes() {
        AppLog.logDebug(TAG, "envelopeSync")
        // These are declared outside the try so the catch can still report the manual-retry state
        // and release the flag it owns.
        var isManualRetry = false
        var isTemplateFailedToSync = false
        var ownsSync = false
        try {
            val instance = DSApplication.getInstance()
            /* Check if user has been logged out. */
            val currentUser = instance.currentUser ?: return
            currentUser.oAuthToken?.let {  token ->
                if (token.hasExpired()) {
                    return
                }
            }

            // A database session that cannot be opened ends the run quietly. Other exceptions from
            // opening it reach the outer catch.
            val dbSession = try {

            UserDB.getDBSession(currentUser)
            } catch (ex: DataProviderException){
                return
            }

            val newEnvelopeId: String? =
                inputData.getString("com.dalvoza.ink.EXTRA_ENVELOPE_ID")


            val isDownloadedEnvelope = inputData.getBoolean(
                "extra_is_downloaded_envelope", false
            )
            val includeSyncInProgress = inputData.getBoolean(
                "extra_include_sync_in_progress", false
            )
            // new envelope id will be set if this is a manual retry
            isManualRetry = newEnvelopeId != null

            // Without a connection, an includeSyncInProgress run first moves envelopes at status 4
            // back to 1 before returning.
            if (!instance.isConnected()) {
                if(includeSyncInProgress) {
                    resetPendingEnvelopes(currentUser, dbSession)
                }
                return
            }

            // if the device is on mobile data and sync over cellular data mode is disabled, don't continue.
            val connection = OfflineSigningHelper.getConnectionStatus(instance)
            // The second value of the connection status is used as the cellular flag and must be
            // non-null because of the !!.
            val isOnCellular: Boolean = connection.second!!
            if (isOnCellular
                && !SharedPrefsFactory.offlineSigningStore(instance).isSyncOnCellularAllowed()) {
                AppLog.logDebug(
                    TAG,
                    "the device is on cellular data and the user has turned " +
                            "'Sync on Cellular' off, returning..."
                )
                if(includeSyncInProgress) {
                    resetPendingEnvelopes(currentUser, dbSession)
                }
                return
            }

            // A run with an envelope id but without the downloaded flag leaves this list empty.
            // The loop then does nothing, and only the end-of-run broadcast is sent.
            var envelopesToBeSynced: MutableList<Envelope> = mutableListOf()
            // put all the failed envelopes so we can send a
            // notification to user for envelopes that failed to sync.
            val failedEnvelopes = ArrayList<Envelope>()
            // Without an envelope id, the status list chosen depends on includeSyncInProgress: [1,
            // 4] when it is set, otherwise [1] alone.
            if (newEnvelopeId == null) {
                if(includeSyncInProgress) {
                    envelopesToBeSynced =
                            EnvelopeModel.getEnvelopesGivenSyncStatus(
                                    dbSession,
                                    downloadSyncStatuses
                            )
                }
                else {
                    envelopesToBeSynced =
                            EnvelopeModel.getEnvelopesGivenSyncStatus(
                                    dbSession,
                                    initialSyncStatus
                            )
                }
            } else if (isDownloadedEnvelope) {
                // The id must parse and name a stored envelope; a missing envelope fails the !!
                // and ends in the outer catch.
                val env =
                    EnvelopeModel.lookup(
                        UUID.fromString(newEnvelopeId),
                        UserDB.getDBSession(currentUser)
                    ).envelope
                envelopesToBeSynced.add(env!!)

                // remember the envelope so that it is synced through the SDK
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)){
                    // Queuing the id here is what later routes this envelope to the SDK in the
                    // downloaded path.
                    SyncQueues.downloadedTemplates.add(newEnvelopeId)
                }
            }

            // The size is captured before the loop; it is used both as the progress total and to
            // decide which index counts as the last envelope for the SDK listeners.
            val size = envelopesToBeSynced.size

            // Checking and setting the flag happen under one lock, so exactly one of two
            // simultaneous runs wins.
            ownsSync = synchronized(DSSyncWorker::class.java) {
                if (syncInProgress) false else { syncInProgress = true; true }
            }
            if(ownsSync){
                for(index in 0 until size) {
                    syncInProgress = true
                    val envelope = envelopesToBeSynced[index]
                    envelope.lastUpdated= Calendar.getInstance().time

                    // A null retry count counts as 0, and after the increment below the first
                    // attempt stores 1.
                    val currentSyncRetryCount = envelope.syncRetryCount?.toInt() ?: 0

                    // A manual retry always proceeds, whatever its count; the current count is
                    // only logged.
                    if (isManualRetry) {
                        val exceptionMsg =
                            "This is a manual retry, currentSyncRetryCount: $currentSyncRetryCount"
                        DSUtil.logToCrashlytics(
                            envelope,
                            "ENVELOPE_SYNC_MANUAL_RETRY",
                            exceptionMsg, DataProviderException(exceptionMsg)
                        )
                        sendSyncAnalytics(
                            DataProviderException(exceptionMsg),
                        false,
                        envelope,
                        false,
                        "ENVELOPE_SYNC_MANUAL_RETRY $currentSyncRetryCount"
                        )
                    } else if (currentSyncRetryCount >= 1) {
                        if (envelope.syncStatus == 3) {
                            val exceptionMsg =
                                "currentSyncRetryCount is more than " +
                                        "ENVELOPE_SYNC_AUTOMATIC_RETRY_LIMIT, " +
                                        "returning. currentSyncRetryCount: $currentSyncRetryCount"
                            DSUtil.logToCrashlytics(
                                envelope,
                                "ENVELOPE_SYNC_AUTOMATIC_RETRY_LIMIT_REACHED",
                                exceptionMsg,
                                DataProviderException(exceptionMsg)
                            )
                            sendSyncAnalytics(
                                DataProviderException(
                                    exceptionMsg
                                ),
                                false,
                                envelope,
                                false,
                                "ENVELOPE_SYNC_AUTOMATIC_RETRY_LIMIT_REACHED " +
                                        currentSyncRetryCount
                            )
                            continue

                        }
                    }
                    // The incremented count is persisted together with the status 4 write below.
                    envelope.syncRetryCount = currentSyncRetryCount + 1
                    //Send progress broadcast
                    broadcastSyncProgress(
                        envelope,
                        index + 1,
                        size,
                        isManualRetry
                    )

                    // Status 4 is saved before any network call, so a run that dies mid-upload
                    // leaves the envelope at 4 for resetPendingEnvelopes and includeSyncInProgress
                    // runs to pick up.
                    saveEnvelopeStatus(
                        currentUser,
                        envelope,
                        envelope,
                        4,
                        false
                    )

                    envelope.status = Envelope.Status.SENT


                    // 111 selects the template path and 100 selects the downloaded path. Any other
                    // value, or null, means no attempt: the envelope stays at status 4 with its
                    // count raised.
                    val downloadStatus: Int? = EnvelopeUtils.downloadStatusOf(envelope)

                    if (downloadStatus != null
                        && downloadStatus == 111
                    ) {
                        /* Template Based Envelope */
                        if (DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
                            // The outcome arrives through the listener. The handler is told
                            // whether this is the last index so it can send the end-of-run
                            // notification itself, and it updates the captured failure flag.
                            OfflineBridge.syncTemplateEnvelope(
                                envelope,
                                object : OfflineBridge.TemplateSyncListener {
                                    override fun onResult(
                                        result: Result2<OfflineBridge.TemplateSyncResult>
                                    ) {
                                        isTemplateFailedToSync = handleEnvelopeResultInternal(
                                            result,
                                            currentUser,
                                            envelope,
                                            failedEnvelopes,
                                            isManualRetry,
                                            index == size - 1,
                                            isTemplateFailedToSync
                                        )
                                    }
                                }
                            )
                        } else {
                            // Each synchronous path overwrites the flag. If the first envelope
                            // fails and the second succeeds, the final broadcast carries false,
                            // while the failed list still holds the first envelope for the
                            // notification.
                            isTemplateFailedToSync = performSyncForTemplateBasedEnvelope(currentUser, envelope, failedEnvelopes)
                        }

                    } else if (downloadStatus != null
                        && downloadStatus == 100
                    ) {
                        /* Downloaded Envelope */
                        val isFeatureEnabled =
                            DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)
                        // The SDK route needs both the feature flag and the id to be queued, and
                        // the id is queued only by a downloaded-envelope request.
                        if (isFeatureEnabled && SyncQueues.downloadedTemplates.contains(
                                envelope.id.toString())
                        ){
                            OfflineBridge.syncEnvelopeOnSdk(
                                envelope,
                                object :
                                    OfflineBridge.SyncEnvelopeListener {
                                    override fun onResult(result: Result2<String>) {
                                        isTemplateFailedToSync = handleStringResultInternal(
                                            result,
                                            currentUser,
                                            envelope,
                                            failedEnvelopes,
                                            isManualRetry,
                                            index == size - 1,
                                            isTemplateFailedToSync
                                        )
                                    }
                                })
                        }else if (envelope.documents.size > 0) {
                            isTemplateFailedToSync =
                                performSyncForDownloadedEnvelope(
                                    currentUser,
                                    envelope,
                                    failedEnvelopes,
                                    isManualRetry
                                )

                        } else {
                            // no documents to sync, clean up the cached envelopes
                            OfflineBridge.cleanUpCachedEnvelopes()
                        }
                    }
                    // After each envelope, the loop checks that the account being synced is still
                    // the current one.
                    val isUserSame =
                        (currentUser.accountID == instance
                            .currentUser
                            .accountID)

                    // When the account has changed, the pending envelopes still in the old user's
                    // database are deleted and the loop stops, so no further uploads go out under
                    // the old account.
                    if (!isUserSame) {
                        // the account has changed, remove the envelopes still waiting for sync
                        try {
                            val session = UserDB.getDBSession(currentUser)
                            EnvelopeModel.getEnvelopesGivenSyncStatus(
                                session,
                                if (includeSyncInProgress) {
                                    downloadSyncStatuses
                                } else {
                                    initialSyncStatus
                                }
                            ).forEach {
                                EnvelopeUtils.deleteEnvelope(session, it)
                            }
                        } catch (ex: DataProviderException) {
                            // the session could not be opened, nothing to remove
                        }

                        break
                    }
                }
                // The failure notification and the end-of-run broadcast also run for a list
                // emptied by skips; with no failures the notification is not posted.
                notifyFailedSync(failedEnvelopes, currentUser)
                if (currentUser.accountID ==
                    instance.currentUser.accountID) {
                    // if current user details are not same as the user we are loading envelopes for, we
                    // might see envelopes from other account, so don't send broadcast message.
                    broadcastSyncError(isTemplateFailedToSync, isManualRetry)
                }
                // The flag is cleared here, or in the catch below if this run set it.
                syncInProgress = false
            }
        } catch (e: Exception) {
            // Only the run that claimed the flag clears it, so a failing run cannot release
            // another run's claim.
            if (ownsSync) {
                syncInProgress = false
            }
            // Even an unexpected failure sends the end-of-run broadcast, with the template-failure
            // flag false.
            broadcastSyncError(false, isManualRetry)
           DSUtil.logToCrashlytics(
               null,
               "ENVELOPE_SYNC_UNKNOWN_ERROR",
               "error syncing envelopes",
               e
            )

            sendSyncAnalytics(e, false, null,false, "error syncing envelopes ENVELOPE_SYNC_UNKNOWN_ERROR")
        }
    }

    /**
     * Unlike the other analytics here, IsTemplateClonedEnvelope holds "true" or "false", from
     * Boolean.toString, instead of "Yes" or "No".
     */
    private fun buildFailureAnalytics(
        ex: Exception?,
        isTemplateBased: Boolean,
        envelope: Envelope,
        isSDK: Boolean?
    ): MutableMap<AnalyticsProperty, String> {
        val parameters = mutableMapOf(
                AnalyticsProperty.Failure to (ex?.message ?: ""),
                AnalyticsProperty.IsTemplateClonedEnvelope to isTemplateBased.toString(),
                AnalyticsProperty.IsSDK to if (isSDK == true) "Yes" else "No"
        )
        if (!isTemplateBased && envelope.id != null) {
            parameters[AnalyticsProperty.Envelope_Id] = DSAnalyticsUtil.getMixpanelHashedId(envelope.id.toString())
        }
        return parameters
    }

    /**
     * End-of-run reporting for the listener paths: the notification when backgrounded, and an
     * error broadcast that always carries true while the account is unchanged.
     */
    private fun notifyAndBroadcastError(
        failedEnvelopes: MutableList<Envelope>,
        currentUser: User,
        isManualRetry: Boolean
    ) {
        notifyFailedSync(failedEnvelopes, currentUser)
        if (currentUser.accountID == DSApplication
                .getInstance()
                .currentUser
                .accountID
        )
            broadcastSyncError(true, isManualRetry)
    }

    /**
     * Handles an SDK sync result for a downloaded envelope and returns the new failure flag.
     * Exceptions from markEnvelopeSynced propagate to whoever invokes the listener. Idle changes
     * nothing and returns false.
     */
    private fun handleStringResultInternal(
        result: Result2<String>,
        currentUser: User,
        envelope: Envelope,
        failedEnvelopes: MutableList<Envelope>,
        isManualRetry: Boolean,
        isLastEnvelope: Boolean,

        isTemplateFailedToSync: Boolean
    ): Boolean =
            when (result) {
                is Result2.Success<String> -> {
                    trackSyncSucceeded(envelope.id.toString(), false)
                    markEnvelopeSynced(currentUser, envelope)

                    // On the last envelope, a success still triggers error reporting if an earlier
                    // envelope failed or the incoming flag was set.
                    if (isLastEnvelope && (isTemplateFailedToSync || failedEnvelopes.isNotEmpty())) {
                        notifyAndBroadcastError(failedEnvelopes, currentUser, isManualRetry)
                    }
                    false
                }
                is Result2.Failure -> {
                    // The last argument true marks the telemetry as coming from the SDK.
                    handleSyncException(currentUser, failedEnvelopes, envelope, envelope.id, result.error, isManualRetry, false, true)
                    // This write of status 3 is unconditional, so even a timeout, which
                    // handleSyncException first writes as 1, ends at status 3 on this path.
                    saveEnvelopeStatus(
                        currentUser,
                        envelope,
                        envelope,
                        3,
                        false
                    )

                    if (isLastEnvelope) {
                        notifyAndBroadcastError(failedEnvelopes, currentUser, isManualRetry)
                    }
                    true
                }

                is Result2.Idle -> {
                    false
                }
            }

    /**
     * Handles an SDK template result; the handling mirrors handleStringResultInternal, except that
     * a success replaces the local row through onTemplatePostUpdate.
     */
    private fun handleEnvelopeResultInternal(
        result: Result2<OfflineBridge.TemplateSyncResult>,
        currentUser: User,
        envelope: Envelope,
        failedEnvelopes: MutableList<Envelope>,
        isManualRetry: Boolean,
        isLastEnvelope: Boolean,

        isTemplateFailedToSync: Boolean
    ): Boolean =
        when (result) {
            is Result2.Success<OfflineBridge.TemplateSyncResult> -> {
                trackSyncSucceeded(envelope.id.toString(), true)
                onTemplatePostUpdate(
                    currentUser, envelope, result
                )
                // On the last envelope with no failures recorded, an envelope refresh broadcast is
                // sent. Otherwise the cached envelopes are refreshed and the error is reported.
                if (isLastEnvelope) {
                    if (!isTemplateFailedToSync && failedEnvelopes.isEmpty()) {
                        LocalBroadcastManager.getInstance(DSApplication.getInstance()).sendBroadcast(
                            Intent().setAction("com.dalvoza.ink.ACTION_ENVELOPE_REFRESH")
                        )
                    } else {
                        OfflineBridge.refreshCachedEnvelopes()

                        notifyAndBroadcastError(failedEnvelopes, currentUser, isManualRetry)
                    }
                }
                false
            }
            is Result2.Failure -> {
                // As on the string path, any timeout status this writes is overwritten by the
                // status 3 write that follows.
                handleSyncException(currentUser, failedEnvelopes, envelope, envelope.id, result.error,
                    isManualRetry, false, true)

                saveEnvelopeStatus(
                    currentUser, envelope, envelope, 3, false
                )

                if (isLastEnvelope) {
                    notifyAndBroadcastError(failedEnvelopes, currentUser, isManualRetry)
                }
                true
            }
            is Result2.Idle -> {
                false
            }
        }

    /**
     * WorkManager calls this on its background executor. It returns success whenever syncEnvelopes
     * returns, so WorkManager never retries a request because envelopes failed to sync.
     */
    override fun doWork(): Result {
        syncEnvelopes()
        return Result.success()
    }
}
