/*
 * Connects the app's local envelope database with the offline signing SDK's envelope cache. It
 * turns SDK signing events, recipient types and statuses into the app's types and numeric codes,
 * and it moves status in both directions. Refresh flows ask the SDK for cached envelopes and match
 * each one by id to a local envelope on an IO coroutine. They then copy download status,
 * recipients and sync status, and record ids in the shared SyncQueues sets. Sync flows hand
 * envelopes to the SDK and, on each callback, clear the queues, update the database and report
 * analytics.
 */
package app.offline4

import android.content.Intent
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.json.toException
import app.result.Result2
import app.session.SessionBridge
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.connector.data.SigningInfo
import com.dalvoza.androidsdk.connector.offline.DSMOfflineEvent
import com.dalvoza.androidsdk.core.exceptions.DSMException
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSException
import com.dalvoza.androidsdk.exceptions.DSSyncException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSDeleteCachedEnvelopeListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeIdsListener
import com.dalvoza.androidsdk.listeners.DSGetEnvelopeListListener
import com.dalvoza.androidsdk.listeners.DSSyncAllEnvelopesListener
import com.dalvoza.androidsdk.listeners.DSSyncEnvelopeListener
import com.dalvoza.androidsdk.util.DSListFilter
import com.dalvoza.androidsdk.util.DownloadStatus
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.SyncStatus
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.EnvelopeModel
import com.dalvoza.ink.worker.DSSyncWorker
import com.dalvoza.ink.worker.EnvelopeDownloadWorker
import jalreto.OfflineInfo
import jalreto.SigningEvent
import jalreto.SyncQueues
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers

/**
 * Apart from three mutable fields, all state lives elsewhere: the SDK is reached through its
 * getInstance() singleton, the app through DSApplication.getInstance(), and id tracking through
 * SyncQueues.
 */
object OfflineBridge {

    /**
     * Callback for syncEnvelopeOnSdk; it receives Success with the server envelope id, or Failure
     * with the SDK exception or a wrapped throwable.
     */
    interface SyncEnvelopeListener {
        fun onResult(result: Result2<String>)
    }

    /**
     * Callback for syncTemplateEnvelope; on success it receives both ids of the synced envelope.
     */
    interface TemplateSyncListener {
        fun onResult(result: Result2<TemplateSyncResult>)
    }

    /**
     * oldEnvelopeId is the local id the SDK callback reports, and newEnvelopeId is the server id
     * from the same onSuccess call.
     */
    data class TemplateSyncResult(val oldEnvelopeId: String, val newEnvelopeId: String)

    /**
     * Only setCloneInProgress and isCloneInProgress touch this flag; nothing else in this object
     * reads it.
     */
    private var cloneInProgress = false
    /**
     * Builds detached TempRecipient copies of SDK recipients for envelopes that exist only in the
     * SDK. The output keeps the input order and is empty for an empty input.
     */
    private fun toTempRecipients(recipients: List<DSEnvelopeRecipient>): List<TempRecipient> {
        val temps = ArrayList<TempRecipient>()
        for (recipient in recipients) {
            val temp = TempRecipient()
            temp.recipientId = recipient.recipientId
            temp.name = recipient.signerName
            temp.hostName = recipient.hostName
            temp.email = recipient.email
            // A null SDK status stays null on the copy, because toRecipientStatus maps null to
            // null.
            temp.setStatus(toRecipientStatus(recipient.status))

            temp.setType(recipient.type.toRecipientType())
            temps.add(temp)
        }
        return temps
    }

    /**
     * Maps SDK recipient statuses one to one, except FAXPENDING, which is folded into CREATED.
     */
    private fun toRecipientStatus(status: RecipientStatus?): Recipient.Status? = when (status) {
        null -> null
        RecipientStatus.SENT -> Recipient.Status.SENT
        RecipientStatus.DELIVERED -> Recipient.Status.DELIVERED
        RecipientStatus.SIGNED -> Recipient.Status.SIGNED
        RecipientStatus.DECLINED -> Recipient.Status.DECLINED
        RecipientStatus.COMPLETED -> Recipient.Status.COMPLETED
        RecipientStatus.CREATED -> Recipient.Status.CREATED
        RecipientStatus.FAXPENDING -> Recipient.Status.CREATED
        RecipientStatus.AUTORESPONDED -> Recipient.Status.AUTORESPONDED
    }

    /**
     * Turns an SDK recipient type constant into the name a signing event carries. SEAL becomes the
     * plural Seals, and any unlisted type yields an empty string rather than null.
     */
    private fun toRecipientTypeName(recipientType: String): String = when (recipientType) {
        "AGENT" -> "Agent"
        "CARBON_COPY" -> "CarbonCopy"
        "CERTIFIED_DELIVERY" -> "CertifiedDelivery"
        "INTERMEDIARY" -> "Intermediary"
        "EDITOR" -> "Editor"
        "IN_PERSON_SIGNER" -> "InPersonSigner"
        "SEAL" -> "Seals"
        "SIGNER" -> "Signer"
        else -> ""
    }

    private fun toEnvelopeEvent(envelopeId: String): OfflineInfo {
        return OfflineInfo(envelopeId)
    }

    /**
     * Only isSigningInProgress and setSigningInProgress touch this flag; like cloneInProgress,
     * nothing else in this object reads it.
     */
    private var signingInProgress = false
    @JvmName("createOfflineEvent")
    fun DSMOfflineEvent.toOfflineEvent(): SigningEvent = when (this) {
        is DSMOfflineEvent.OnStartSigning -> SigningEvent.OnStartSigning(toSigningEvent(signingInfo))
        is DSMOfflineEvent.OnFinishSigning -> SigningEvent.OnFinishSigning(toSigningEvent(signingInfo))
        is DSMOfflineEvent.OnExitAfterCompletion -> SigningEvent.OnReadyToSync(toEnvelopeEvent(envelopeId))
        is DSMOfflineEvent.OnAllSignersFinishedSigning -> SigningEvent.OnReadyToSync(
            toEnvelopeEvent(
                envelopeId
            )
        )

        is DSMOfflineEvent.OnShowDisclosure -> SigningEvent.OnSyncCancelled
        is DSMOfflineEvent.OnSignWithPhotoLaunched -> SigningEvent.OnTemplateSyncStarted
        is DSMOfflineEvent.OnPhotoCaptured -> SigningEvent.OnSyncStarted
        is DSMOfflineEvent.OnPhotoCaptureError -> SigningEvent.OnPhotoCaptureError(error)
        else -> SigningEvent.OnLoginToSDKSucceeded
    }

    /**
     * Wraps any exception as a signing error for the given envelope id. The recipient type is
     * null, and a null message becomes an empty reason.
     */
    @JvmName("createSigningErrorEvent")
    fun Exception.toErrorEvent(envelopeId: String): SigningEvent {
        return SigningEvent.OnEnvelopeSigningError(OfflineInfo(envelopeId, null, message ?: ""))
    }

    /**
     * The type name is computed only when the SDK reports a recipient type; otherwise it stays
     * null, unlike the empty string toRecipientTypeName returns for unknown types.
     */
    private fun toSigningEvent(signingInfo: SigningInfo): OfflineInfo {
        return OfflineInfo(
            signingInfo.envelopeId,
            signingInfo.signerRecipientType?.let { toRecipientTypeName(it) })
    }

    /**
     * Starts empty and changes only through setEnvelopeId; this object never reads it itself.
     */
    private var envelopeId = ""

    fun getEnvelopeId(): String = envelopeId

    fun setEnvelopeId(envelopeId: String) {
        this.envelopeId = envelopeId
    }

    fun setCloneInProgress(state: Boolean) {
        cloneInProgress = state
    }

    fun isCloneInProgress(): Boolean {
        return cloneInProgress
    }

    fun isSigningInProgress(): Boolean {
        return signingInProgress
    }

    fun setSigningInProgress(inProgress: Boolean) {
        signingInProgress = inProgress
    }

    /**
     * Fire-and-forget cleanup on the RxJava 2 io scheduler. For each downloaded envelope it
     * discards the app's documents and removes the id from SyncQueues.envelopeIds. Failures while
     * getting the application or its user are swallowed.
     */
    fun cleanUpCachedEnvelopes() {
        try {
            val application = DSApplication.getInstance()!!
            val user = application.currentUser
            // The loop runs inside Completable.create, so it starts only when subscribe() is
            // called below, and then off the calling thread.
            io.reactivex.Completable.create {
                for (e in loadDownloadedEnvelopes()) {
                    if (e != null) {
                        if (e.getDocuments().size > 0) EnvelopeUtils2.discardDocuments(
                            user,
                            e
                        )
                        // The id is removed in the same string form that publishDownloadsInApp
                        // adds.
                        SyncQueues.envelopeIds.remove(e.getID().toString())
                    }
                }
            }
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .subscribe()
        } catch (_: Throwable) {

        }


    }

    /**
     * Publishes one downloaded envelope to the app. It prepares the envelope for sync on the
     * RxJava 1 io scheduler and sends a refresh broadcast on the main thread when that emits. Any
     * throwable from the setup is swallowed.
     */
    fun publishEnvelopeDownload(envelope: Envelope) {
        try {
            val feature = DSApplication.getInstance()!!.dsFeature
            // The SDK's cached copy is dropped only when the OFFLINE_SIGNING_SDK flag is on;
            // preparation and the broadcast happen either way.
            if (feature.isEnabled(FeatureFlag.OFFLINE_SIGNING_SDK)) {
                refreshEnvelopeStatus(envelope.getID().toString())
            }
            EnvelopeUtils2.prepareForSync(DSApplication.getInstance().currentUser, envelope)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe { sendRefreshBroadcast() }
        } catch (_: Throwable) {

        }


    }

    /**
     * Sent through LocalBroadcastManager, so only receivers registered there for this action see
     * it; the intent carries no extras.
     */
    private fun sendRefreshBroadcast() {
        val i = Intent().setAction("com.dalvoza.ink.ACTION_ENVELOPE_REFRESH")
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(DSApplication.getInstance()!!).sendBroadcast(i)
    }

    /**
     * Adds every downloaded envelope that has documents to SyncQueues.envelopeIds on a new IO
     * coroutine. The call returns before the database is read.
     */
    fun publishDownloadsInApp() {
        CoroutineScope(Dispatchers.IO).launch {
            for (e in loadDownloadedEnvelopes()) {
                if (e != null) SyncQueues.envelopeIds.add(e.getID().toString())
            }
        }


    }

    /**
     * Deletes the SDK's cached copy of one envelope if the SDK lists it with a default, pending or
     * failed sync status.
     */
    fun refreshEnvelopeStatus(envelopeId: String) {
        val listFilter = DSListFilter(0, Int.MAX_VALUE)
        val syncStatuses = listOf(SyncStatus.DEFAULT, SyncStatus.PENDING, SyncStatus.FAILED)
        DocuSign.getInstance().envelopeDelegate.getCachedEnvelopeList(
            listFilter,
            syncStatuses,
            object : DSGetEnvelopeListListener {
                override fun onSuccess(envelopes: List<DSEnvelope>?) {
                    // A null list, an empty list or a list without this id leaves the cache
                    // untouched, and listing errors are ignored.
                    val first = envelopes?.firstOrNull { it.envelopeId == envelopeId }
                    if (first != null) deleteCachedEnvelope(envelopeId)
                }

                override fun onError(envelopeException: DSEnvelopeException) {

                }
            })


    }

    /**
     * Entry point for a full status refresh. It needs an application and a current user, and it
     * runs refreshEnvelopeList only from the login callback. Any throwable is swallowed.
     */
    fun refreshCachedEnvelopes() {
        try {
            val app = DSApplication.getInstance()
            if (app != null) {
                val user = app.getCurrentUser()
                if (user != null) {
                    // Set before the login call, so the value is already in effect when
                    // SessionBridge logs in.
                    DocuSign.getInstance().clearCachedData = false
                    SessionBridge.logInIfShouldWithCallback(app, user, object : SessionBridge.LoginCallback {
                        override fun onComplete() {
                            refreshEnvelopeList()
                        }
                    })
                }
            }
        } catch (_: Throwable) {
        }
    }

    /**
     * For every SDK cache entry still in DEFAULT sync status, deletes the cached copy and queues a
     * fresh download through the given WorkManager and request builder. Listing errors are only
     * logged.
     */
    fun syncCachedEnvelopes(
        workManager: WorkManager,
        envelopeDownloadWorker: OneTimeWorkRequest.Builder
    ) {
        val listFilter = DSListFilter(0, Int.MAX_VALUE)
        // Only DEFAULT is listed, so pending and failed entries stay in the SDK cache.
        val syncStatuses = listOf(SyncStatus.DEFAULT)
        DocuSign.getInstance().envelopeDelegate.getCachedEnvelopeList(
            listFilter,
            syncStatuses,
            object : DSGetEnvelopeListListener {
                override fun onSuccess(envelopes: List<DSEnvelope>?) {
                    // A null list is treated as empty. The delete is asynchronous, so the download
                    // is enqueued without waiting for it.
                    for (e in envelopes.orEmpty()) {
                        deleteCachedEnvelope(e.envelopeId)
                        EnvelopeDownloadWorker.enqueueDownloadRequest(
                            workManager,
                            envelopeDownloadWorker,
                            1,
                            e.envelopeId
                        )
                    }
                }

                override fun onError(e: DSEnvelopeException) {
                    AppLog.logDebug(
                        "OfflineBridge",
                        "Error in fetching cached envelopes from SDK: " + e.message
                    )
                }
            })


    }

    /**
     * Reads the app's envelopes with sync codes 0 to 3 once, on the calling thread. Then, for
     * every SDK cache entry in default, pending or failed status, it starts a status sync against
     * that snapshot.
     */
    fun refreshEnvelopeList() {
        val pendingEnvelopes = loadEnvelopesForSync()
        val listFilter = DSListFilter(0, Int.MAX_VALUE)
        val syncStatuses = listOf(SyncStatus.DEFAULT, SyncStatus.PENDING, SyncStatus.FAILED)

        DocuSign.getInstance().envelopeDelegate.getCachedEnvelopeList(
            listFilter, syncStatuses,
            object : DSGetEnvelopeListListener {
                override fun onSuccess(envelopes: List<DSEnvelope>?) {
                    for (e in envelopes.orEmpty()) launchStatusSync(pendingEnvelopes, e)
                    // The broadcast goes out only when the SDK returned at least one envelope. It
                    // is sent right after the coroutines are launched, not after they finish.
                    if (!envelopes.isNullOrEmpty()) sendRefreshBroadcast()
                }

                override fun onError(envelopeException: DSEnvelopeException) {
                    AppLog.logDebug(
                        "OfflineBridge",
                        "Error in fetching cached envelopes from SDK: ${envelopeException.message}"
                    )
                }
            })
    }


    /**
     * Runs on a new IO coroutine for each SDK envelope. The order is download status, then
     * recipients, then sync status: syncLocalStatus passes the same object, already carrying the
     * earlier changes, to DSSyncWorker.notifySyncStatus. When there is no active local match,
     * nothing happens.
     */
    private fun launchStatusSync(envelopes: List<Envelope>, sdkEnvelope: DSEnvelope) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                val downloadedEnvelope = findLocalEnvelope(sdkEnvelope, envelopes)
                if (downloadedEnvelope != null) {
                    updateDownloadStatus(downloadedEnvelope, sdkEnvelope)
                    syncRecipients(downloadedEnvelope, sdkEnvelope)
                    syncLocalStatus(downloadedEnvelope, sdkEnvelope)
                }
            }
        } catch (_: Throwable) {

        }


    }

    /**
     * Returns the current user's downloaded envelopes that have at least one document. A
     * DataProviderException gives an empty list; other failures, such as a null application,
     * propagate.
     */
    private fun loadDownloadedEnvelopes(): List<Envelope> =
        try {
            val session = UserDB.getDBSession(DSApplication.getInstance()!!.currentUser)
            EnvelopeModel.getDownloadedEnvelopes(session).filter { it.getDocuments().size > 0 }
        } catch (e: DataProviderException) {
            emptyList()
        }

    /**
     * updateDownloadStatus writes these codes to the envelope, and markCompletedEnvelopes tests
     * for 100, the code for DOWNLOADED.
     */
    private fun toDownloadCode(download: DownloadStatus?): Int = when (download) {
        // A status never set counts as not downloaded, and an error as a failed download.
        null, DownloadStatus.DEFAULT -> 0
        DownloadStatus.ADDED_TO_QUEUE -> 102
        DownloadStatus.DOWNLOADING -> 101
        DownloadStatus.DOWNLOADED -> 100
        DownloadStatus.FAILED, DownloadStatus.ERROR -> 103
    }

    private fun updateDownloadStatus(envelope: Envelope, sdkEnvelope: DSEnvelope) {
        // Envelopes without a server-assigned id come from offline templates
        if (sdkEnvelope.hasServerAssignedId == false && DSApplication.getInstance()!!.dsFeature
                .isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)
        ) {
            envelope.setDownloadStatus(111)
            // Returning here skips the terminal-status check below for these envelopes.
            return
        }
        // Completed or voided envelopes get code 0 whatever the SDK reports. For example, a voided
        // envelope the SDK lists as DOWNLOADED gets 0, while any other envelope in that state gets
        // 100.
        val status = envelope.status
        val isTerminal = status == Envelope.Status.COMPLETED || status == Envelope.Status.VOIDED
        val code = if (isTerminal) 0 else toDownloadCode(sdkEnvelope.downloadStatus)
        envelope.setDownloadStatus(code)

    }

    /**
     * Returns envelopes whose stored sync code is 0 to 3, which in toSyncCode's numbering is
     * DEFAULT, PENDING, COMPLETED or FAILED, so IN_PROGRESS (4) is left out. Any throwable yields
     * an empty list, and the refresh then finds no local matches.
     */
    private fun loadEnvelopesForSync(): List<Envelope> = try {
        val session = UserDB.getDBSession(DSApplication.getInstance()!!.currentUser)
        EnvelopeModel.getEnvelopesGivenSyncStatus(
            session,
            listOf(0, 1, 2, 3)
        )
    } catch (_: Throwable) {
        emptyList()
    }

    /**
     * Handles completed envelopes that are downloaded (code 100) and still at sync code 0. Each
     * one is published, then changed in place to download code 0 and sync code 2. Example: a
     * completed envelope at 100 and 0 ends at 0 and 2, while one at sync code 1 is skipped.
     */
    fun markCompletedEnvelopes(envelopes: List<Envelope>) {
        for (e in envelopes) {
            if (e.status != Envelope.Status.COMPLETED) continue
            if (e.downloadStatus != 100) continue
            if (e.syncStatus != 0) continue

            publishEnvelopeDownload(e)
            e.setDownloadStatus(0)
            e.setSyncStatus(2)
        }
    }

    /**
     * Converts the SDK sync status into the numeric code passed to DSSyncWorker.notifySyncStatus;
     * a null status counts as DEFAULT. COMPLETED is 2 and FAILED is 3, the same codes
     * syncAllEnvelopes passes to updateEnvelopeStatus.
     */
    private fun toSyncCode(sync: SyncStatus?): Int = when (sync) {
        SyncStatus.DEFAULT -> 0
        SyncStatus.PENDING -> 1
        SyncStatus.FAILED -> 3
        SyncStatus.COMPLETED -> 2
        SyncStatus.IN_PROGRESS -> 4
        null -> 0
    }
    /**
     * Matches on the string form of the local id and ignores completed and voided copies, so those
     * never take SDK status. If ids repeat, the first match wins.
     */
    private fun findLocalEnvelope(sdkEnvelope: DSEnvelope, envelopes: List<Envelope>): Envelope? =
        envelopes.firstOrNull {
            it.id.toString() == sdkEnvelope.envelopeId &&
                    it.status != Envelope.Status.COMPLETED &&
                    it.status != Envelope.Status.VOIDED
        }

    // Copies recipient data from the SDK envelope into the local envelope
    private fun syncRecipients(envelope: Envelope, sdkEnvelope: DSEnvelope) {
        // Recipients change only while the SDK entry is pending or failed; entries in any other
        // status leave them as they are.
        if (sdkEnvelope.syncStatus != SyncStatus.PENDING && sdkEnvelope.syncStatus != SyncStatus.FAILED) return
        // For an SDK-only envelope with offline templates enabled, the local recipient list is
        // replaced by copies of the SDK recipients instead of being matched by id. A null SDK list
        // leaves it unchanged.
        if (sdkEnvelope.hasServerAssignedId == false && DSApplication.getInstance()!!.dsFeature
                .isFeatureEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)
        ) {
            sdkEnvelope.recipients?.let { envelope.setRecipients(toTempRecipients(it)) }
            return
        }
        val recipients = envelope.recipients
        // A local recipient without a matching SDK recipient keeps its current values.
        for (r in recipients as List<Recipient>) copyRecipientStatus(r, sdkEnvelope)
    }

    // Finds the local recipient in the SDK envelope's recipient list and copies its status
    private fun copyRecipientStatus(recipient: Recipient, sdkEnvelope: DSEnvelope) {
        // Matching is by recipientId only, and the first SDK recipient with that id wins; status,
        // offline flag, delivery method and signed date are then all overwritten.
        val sdkRecipient = sdkEnvelope.recipients
            ?.firstOrNull { recipient.recipientId == it.recipientId }
        if (sdkRecipient != null) {
            recipient.status = toRecipientStatus(sdkRecipient.status)
            recipient.setSignedOffline(sdkRecipient.signedOffline)
            recipient.deliveryMethod = sdkRecipient.deliveryMethod
            recipient.setSigned(sdkRecipient.signedDate)
        }
    }

    /**
     * Pushes the SDK sync status, converted by toSyncCode, onto the local envelope, then records
     * the envelope id in the SyncQueues sets.
     */
    private fun syncLocalStatus(envelope: Envelope, sdkEnvelope: DSEnvelope) {
        DSSyncWorker.notifySyncStatus(envelope, envelope, toSyncCode(sdkEnvelope.syncStatus), false)
        updateLocalStatuses(sdkEnvelope)
        AppLog.logDebug(
            "OfflineBridge",
            "Statuses synced between SDK and the App for envelope: ${sdkEnvelope.envelopeId}"
        )
    }

    // Records the SDK envelope's sync and download state in the local queues
    private fun updateLocalStatuses(sdkEnvelope: DSEnvelope) {
        trackSyncStatus(sdkEnvelope)
        trackDownloaded(sdkEnvelope)
    }

    /**
     * This only adds ids. Removal from pendingEnvelopes happens in the sync success callbacks, and
     * other statuses change nothing.
     */
    private fun trackSyncStatus(sdkEnvelope: DSEnvelope) {
        when (sdkEnvelope.syncStatus) {
            SyncStatus.PENDING -> SyncQueues.pendingEnvelopes.add(sdkEnvelope.envelopeId)
            SyncStatus.FAILED -> SyncQueues.failedEnvelopes.add(sdkEnvelope.envelopeId)
            else -> {}
        }
    }

    /**
     * Only a fully DOWNLOADED SDK entry is added to envelopeIds; any other download state leaves
     * the set unchanged.
     */
    private fun trackDownloaded(sdkEnvelope: DSEnvelope) {
        if (sdkEnvelope.downloadStatus == DownloadStatus.DOWNLOADED) SyncQueues.envelopeIds.add(sdkEnvelope.envelopeId)
    }

    /**
     * Asks the SDK to sync all pending envelopes, with one callback per envelope. Success maps to
     * sync code 2, and an error maps to 3 with the exception message as the reason. Start,
     * completion and overall errors are ignored, as is any throwable raised while starting the
     * call.
     */
    private fun syncAllEnvelopes() {
        try {
            DocuSign.getInstance().envelopeDelegate
                .syncAllEnvelopes(object : DSSyncAllEnvelopesListener {
                    override fun onStart() {}
                    override fun onEnvelopeSyncSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
                        val id = serverEnvelopeId
                        AppLog.logDebug("OfflineBridge", "Sync All : successful for envelope: $id")
                        // The queues are cleared by the local id; the server id is only logged.
                        SyncQueues.envelopeIds.remove(localEnvelopeId)
                        SyncQueues.pendingEnvelopes.remove(localEnvelopeId)
                        updateEnvelopeStatus(localEnvelopeId, 2, null)
                    }

                    override fun onEnvelopeSyncError(
                        ex: DSSyncException,
                        localEnvelopeId: String,
                        syncStatus: Int?
                    ) {
                        updateEnvelopeStatus(localEnvelopeId, 3, ex.message)
                    }

                    override fun onComplete(envelopeIdList: List<String>) {}
                    override fun onError(ex: DSException) {}
                }, true)
        } catch (_: Throwable) {

        }
    }

    /**
     * On a new IO coroutine, looks the envelope up among those whose sync code is in
     * DSSyncWorker.failedSyncStatus. If found, it clears the download code, notifies DSSyncWorker
     * with the new code and reports analytics. An envelope outside that set is left alone, and
     * nothing is reported for it.
     */
    private fun updateEnvelopeStatus(envelopeId: String, syncStatus: Int, reason: String?) {
        CoroutineScope(Dispatchers.IO).launch {
            val downloadedEnvelopes = loadPendingEnvelopes()
            val downloadedEnvelope =
                downloadedEnvelopes.firstOrNull { it.id.toString() == envelopeId }
            if (downloadedEnvelope != null) {
                downloadedEnvelope.setDownloadStatus(0)
                DSSyncWorker.notifySyncStatus(
                    downloadedEnvelope,
                    downloadedEnvelope,
                    syncStatus,
                    true
                )
                reportStatusAnalytics(syncStatus, envelopeId, reason)
                AppLog.logDebug(
                    "OfflineBridge",
                    "Sync All: +status: $syncStatus for  $envelopeId"
                )
            }
        }
    }

    // Reports the sync result to analytics
    private fun reportStatusAnalytics(syncStatus: Int, envelopeId: String, reason: String?) {
        // Picks the failure event by comparing the code with the ordinal of SyncStatus.FAILED; any
        // other code is reported as success. The envelope id is hashed before it reaches the
        // tracker, and a missing reason is sent as an empty string.
        val name = if (syncStatus == SyncStatus.FAILED.ordinal) AnalyticsEvent.Sync_Failed
        else AnalyticsEvent.Sync_Succeeded
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
            name, FeatureArea.Offline_Signing, mapOf(
                AnalyticsProperty.IsTemplateClonedEnvelope to "No",
                AnalyticsProperty.IsSDK to "Yes",
                AnalyticsProperty.Envelope_Id to DSAnalyticsUtil.getMixpanelHashedId(envelopeId),
                AnalyticsProperty.Reason to (reason ?: "")
            )
        )
        // The same result also goes to the offline analytics use case as a signing event; the
        // success event always carries true.
        val info = OfflineInfo(envelopeId, reason = reason ?: "")
        val event = if (syncStatus == SyncStatus.FAILED.ordinal)
            SigningEvent.OnSyncFailure(info) else SigningEvent.OnSyncSuccess(info, true)
        DSApplication.getInstance().offlineAnalyticsUseCase.track(event)
    }

    /**
     * Any throwable yields an empty list, and updateEnvelopeStatus then finds no envelope and does
     * nothing.
     */
    private fun loadPendingEnvelopes(): List<Envelope> = try {
        val session = UserDB.getDBSession(DSApplication.getInstance()!!.currentUser)
        val statuses = DSSyncWorker.failedSyncStatus
        EnvelopeModel.getEnvelopesGivenSyncStatus(session, statuses)
    } catch (_: Throwable) { emptyList() }

    @Throws(DSMException::class, DocuSignNotInitializedException::class)
    fun requestPendingEnvelopeIds() {
        DocuSign.getInstance().envelopeDelegate.getSyncPendingEnvelopeIdsList(object : DSGetEnvelopeIdsListener {
            override fun onComplete(envelopeIdList: List<String>) {
                if (envelopeIdList.isNotEmpty()) syncAllEnvelopes()
            }
            override fun onError(envelopeException: DSEnvelopeException) {
            }
        })

    }

    /**
     * Turns the SDK's sign-with-photo option for offline signing on or off; a null application
     * throws.
     */
    fun enablePhotoSigning(enable: Boolean) {
        DocuSign.getInstance().customSettingsDelegate
            .enableSignWithPhotoOfflineSigning(DSApplication.getInstance()!!, enable)
    }

    /**
     * On a new IO coroutine, sets the download status and re-inserts the envelope under the given
     * user's session; a null user or envelope does nothing. The debug log and the catch cover only
     * the launch of the coroutine, so a failure inside the coroutine is not caught here.
     */
    fun updateEnvelopeInDb(user: User?, envelopeRef: Envelope?, envelopeStatus: Int) {
        try {
            CoroutineScope(Dispatchers.IO).launch {
                envelopeRef?.let {
                    if (user != null) {
                        it.setDownloadStatus(envelopeStatus)
                        EnvelopeModel.createAndInsert(
                            it,
                            UserDB.getDBSession(user),
                            true
                        )
                    }
                }
            }
            AppLog.logDebug(
                "OfflineBridge",
                "Envelope updated in db"
            )
        } catch (e: Throwable) {
            AppLog.logErrorThrowable(
                "OfflineBridge",
                "update to env status in app's db failed for envelope" + envelopeRef?.getID(),
                e.cause
            )
        }
    }

    /**
     * Syncs one envelope on the SDK and reports the result through the listener. Success is
     * reported only when the SDK returns a server id; with a null server id the listener gets no
     * call. SDK errors and any throwable thrown while starting both become Failure, and the latter
     * is converted with toException.
     */
    fun syncEnvelopeOnSdk(env: Envelope, sdkSyncListener: SyncEnvelopeListener) {
        try {
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                AnalyticsEvent.Sync_Started, FeatureArea.Offline_Signing, mapOf(
                    AnalyticsProperty.IsSDK to "Yes",
                    AnalyticsProperty.IsTemplateClonedEnvelope to "No"
                )
            )
            AppLog.logDebug("OfflineBridge", "Attempting to sync on the SDK : ${env.getID()}")
            DocuSign.getInstance().envelopeDelegate
                .syncEnvelope(env.id.toString(), object : DSSyncEnvelopeListener {
                    override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
                        if (serverEnvelopeId != null) {
                            // The queues are cleared by the server id here, while
                            // syncTemplateEnvelope and syncAllEnvelopes clear them by the local
                            // id.
                            SyncQueues.pendingEnvelopes.remove(serverEnvelopeId)
                            SyncQueues.envelopeIds.remove(serverEnvelopeId)
                            DSApplication.getInstance().offlineAnalyticsUseCase.track(
                                SigningEvent.OnSyncSuccess(
                                    OfflineInfo(serverEnvelopeId), true
                                )
                            )
                            sdkSyncListener.onResult(Result2.Success(serverEnvelopeId))
                            AppLog.logDebug(
                                "OfflineBridge",
                                "Envelope synced successfully on the SDK : $serverEnvelopeId"
                            )
                        }
                    }

                    // The failure event carries the id the SDK reports, with the exception message
                    // as its reason, and the listener always gets the SDK exception itself.
                    override fun onError(e: DSSyncException, eId: String, syncStatus: Int?) {
                        AppLog.logDebug(
                            "OfflineBridge",
                            "Sync Failed on the SDK : ${e.message}"
                        )
                        DSApplication.getInstance().offlineAnalyticsUseCase.track(
                            SigningEvent.OnSyncFailure(
                                OfflineInfo(
                                    eId,
                                    reason = e.message
                                )
                            )
                        )
                        sdkSyncListener.onResult(Result2.Failure(e))
                    }
                }, true)
        } catch (e: Throwable) {
            AppLog.logDebug(
                "OfflineBridge",
                "Sync Failed on the SDK : ${e.message}"
            )
            sdkSyncListener.onResult(Result2.Failure(e.toException()))
        }
    }

    /**
     * Follows the same flow as syncEnvelopeOnSdk, but analytics marks the envelope as
     * template-cloned and success returns both the local and the server ids.
     */
    fun syncTemplateEnvelope(env: Envelope, sdkSyncListener: TemplateSyncListener) {
        try {
            DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(
                AnalyticsEvent.Sync_Started, FeatureArea.Offline_Signing, mapOf(
                    AnalyticsProperty.IsSDK to "Yes",
                    AnalyticsProperty.IsTemplateClonedEnvelope to "Yes"
                )
            )
            AppLog.logDebug("OfflineBridge", "Attempting to sync on the SDK : ${env.getID()}")
            DocuSign.getInstance().envelopeDelegate
                .syncEnvelope(env.id.toString(), object : DSSyncEnvelopeListener {

                    override fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?) {
                        if (serverEnvelopeId != null) {
                            // Removal uses the local id, and the listener is notified before the
                            // analytics event and the logs.
                            SyncQueues.pendingEnvelopes.remove(localEnvelopeId)
                            SyncQueues.envelopeIds.remove(localEnvelopeId)
                            sdkSyncListener.onResult(
                                Result2.Success(
                                    TemplateSyncResult(
                                        localEnvelopeId,
                                        serverEnvelopeId
                                    )
                                )
                            )
                            DSApplication.getInstance().offlineAnalyticsUseCase.track(
                                SigningEvent.OnSyncSuccess(
                                    OfflineInfo(serverEnvelopeId), true
                                )
                            )
                            AppLog.logDebug(
                                "OfflineBridge",
                                "Envelope synced successfully on the SDK : $serverEnvelopeId"
                            )
                            AppLog.logDebug(
                                "OfflineBridge",
                                "Local Envelope Id  : $localEnvelopeId"
                            )
                            AppLog.logDebug(
                                "OfflineBridge",
                                "Server Envelope Id  : $serverEnvelopeId"
                            )
                        }
                    }

                    override fun onError(e: DSSyncException, eId: String, syncStatus: Int?) {
                        AppLog.logDebug(
                            "OfflineBridge",
                            "Sync Failed on the SDK : ${e.message}"
                        )
                        DSApplication.getInstance().offlineAnalyticsUseCase.track(
                            SigningEvent.OnSyncFailure(
                                OfflineInfo(
                                    eId,
                                    reason = e.message
                                )
                            )
                        )
                        sdkSyncListener.onResult(Result2.Failure(e))
                    }
                }, true)
        } catch (e: Throwable) {
            AppLog.logDebug(
                "OfflineBridge",
                "Sync Failed on the SDK : ${e.message}"
            )
            sdkSyncListener.onResult(Result2.Failure(e.toException()))
        }
    }

    /**
     * Asks the SDK to delete one cached envelope. On success, the id the SDK reports is removed
     * from SyncQueues.envelopeIds; failures, whether reported or thrown, are only logged. Callers
     * such as syncCachedEnvelopes do not wait for the result.
     */
    fun deleteCachedEnvelope(envelopeId: String) {
        try {
            DocuSign.getInstance().envelopeDelegate.deleteCachedEnvelope(
                envelopeId,
                object : DSDeleteCachedEnvelopeListener {
                    override fun onSuccess(eId: String) {
                        AppLog.logDebug(
                            "OfflineBridge", "Envelope deleted from SDK: $eId"
                        )
                        SyncQueues.envelopeIds.remove(eId)
                    }

                    override fun onError(e: DSEnvelopeException) {
                        AppLog.logDebug(
                            "OfflineBridge", "Envelope deletion from SDK failed" + e.message
                        )
                    }
                })
        } catch (e: Throwable) {
            AppLog.logDebug(
                "OfflineBridge", "Envelope deletion from SDK failed" + e.message
            )
        }
    }
}
