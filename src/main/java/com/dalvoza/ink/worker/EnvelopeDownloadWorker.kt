/*
 * Downloads envelopes for offline signing as WorkManager work and keeps each envelope's download
 * status code in the user database, announcing changes through local broadcasts. doWork reads the
 * download type and envelope id from the input data, loads the envelope, and dispatches to start,
 * stop, restart or redownload-modified logic. Any exception from those paths reaches
 * recordDownloadFailure, which maps it to a status code and a user-facing message. The overridden
 * saveEnvelopeStatus and broadcastDownloadStatus persist and announce statuses. The companion
 * builds and enqueues requests, and the "EnvelopeDownloadWorker" tag lets cancelActiveWork find
 * and cancel pending or running downloads.
 */
package com.dalvoza.ink.worker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteReadOnlyDatabaseException
import android.os.ParcelUuid
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ListenableWorker
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TempOfflineAttributes
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.db.EnvelopeModel
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.R
import com.dalvoza.ink.offline.OfflineDownloadException
import com.dalvoza.ink.offline.OfflineSigningHelper
import app.analytics.FeatureArea as AnalyticsCategory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import java.util.concurrent.ExecutionException

/**
 * Background worker that downloads envelopes for offline signing.
 */
class EnvelopeDownloadWorker(
  private val appContext: Context,
  workerParams: WorkerParameters,
  private val customFieldsManager: EnvelopeCustomFieldsManagerImpl
) : OfflineDownloadWorker(appContext, workerParams) {

  /**
   * Stores the status on the envelope object and writes the whole envelope to the user's database;
   * it does nothing when either argument is null.
   */
  @Throws(DataProviderException::class)
  override fun saveEnvelopeStatus(user: User?, envelope: Envelope?, downloadStatus: Int) {
    if (envelope != null && user != null) {
      envelope.setDownloadStatus(downloadStatus)
      try {
        EnvelopeModel.createAndInsert(envelope, UserDB.getDBSession(user), true)
      } catch (e: SQLiteReadOnlyDatabaseException) {
        // The read-only database exception is logged and swallowed, so the status is silently not
        // saved in that case.
        AppLog.logErrorThrowable(
            "EnvelopeDownloadWorker",
            "Can't find DB. This is likely a result of a logout at the same time we were making " + "this call.",
            e
        )
      }
    }
  }

  /**
   * Sends nothing unless the application instance exists and the envelope has an id; the title
   * falls back to the no-subject string, and the sender extra identifies this worker to receivers.
   */
  override fun broadcastDownloadStatus(envelope: Envelope?, downloadStatus: Int, errorMessage: String?, showSnackbar: Boolean) {
    if (DSApplication.getInstance() != null && envelope != null && envelope.id != null) {
      var title: String? = envelope.subject

      // TextUtils.isEmpty is true for both null and "", so either kind of subject gets the
      // fallback.
      if (TextUtils.isEmpty(title)) {
        title = applicationContext.getString(R.string.Documents_NoSubject)
      }

      LocalBroadcasts.getInstance(DSApplication.getInstance().applicationContext).sendBroadcast(
          Intent().setAction("com.dalvoza.ink.ACTION_ENVELOPE_DOWNLOAD_STATUS_CHANGE")
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_STATE", downloadStatus)
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ID", envelope.id)
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_STATUS", envelope.status)
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ERROR_MESSAGE", errorMessage)
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_TITLE", title)
              .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SHOW_SNACKBAR", showSnackbar)
              .putExtra(
                  "com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SENDER", "EnvelopeDownloadWorker"
              )
      )
    }
  }

  /**
   * Always returns success, including after a failure, so WorkManager never retries this request;
   * failures are reported only through the stored status and the broadcast.
   */
  override fun doWork(): ListenableWorker.Result {
    var user: User? = null
    var envelope: Envelope? = null
    try {
      user = DSApplication.getInstance().currentUser
      // With no signed-in user, or with the OFFLINE_SIGNING_SDK flag on, the worker finishes
      // without doing anything.
      if (user == null || DSApplication.getInstance().dsFeature.isFeatureEnabled(
              FeatureFlag.OFFLINE_SIGNING_SDK
          )
      ) {
        return ListenableWorker.Result.success()
      }

      val envelopeIdString: String? = inputData.getString("com.dalvoza.ink.EXTRA_ENVELOPE_ID")

      if (envelopeIdString != null) {
        // A malformed id makes ParcelUuid.fromString throw, which the catch below handles;
        // envelope then stays null and no failure status is recorded.
        envelope = EnvelopeUtils2.loadEnvelope(user, ParcelUuid.fromString(envelopeIdString))
      }

      // We should wait to do offline downloading if not connected
      if (!DSApplication.getInstance().isConnected()) {
        return ListenableWorker.Result.success()
      }

      // The type defaults to 3 when the key is missing: 1 starts a download, 2 restarts, 3
      // redownloads modified envelopes and 4 stops.
      when (inputData.getInt("OfflineDownloadWorker.downloadType", 3)) {
        3 -> redownloadModifiedEnvelopes(user)
        4 -> stopDownload(user, envelope)
        1 -> startDownloads(user, envelope)
        2 -> restartDownloads(user)
        else ->
          //Unexpected download types only redownload modified envelopes
          redownloadModifiedEnvelopes(user)
      }
    } catch (e: Exception) {
      AppLog.logErrorThrowable(
          "EnvelopeDownloadWorker", "Envelope offline download service error ", e
      )
      // envelope is still null if the failure happened before it was loaded, and the method then
      // returns without doing anything.
      recordDownloadFailure(user, envelope, e)
    }

    return ListenableWorker.Result.success()
  }

  /**
   * Marks this envelope as having issues with the download and broadcasts the resulting status.
   *
   * @param user     is the current active user
   * @param envelope may be partially set up at the time that the exception is handled.
   * @param e  is an Exception that is used to determine error messages given the cause of the
   * failure.
   */
  private fun recordDownloadFailure(
    user: User?,
    envelope: Envelope?,
    e: Exception
  ) {
    // Without both a user and an envelope there is no row to update, so the failure is only logged
    // by the caller.
    if (user == null || envelope == null) {
      return
    }

    try {
      // The failure status is built from the stored copy, because the in-memory envelope may be
      // only partly set up.
      val envelopeModel = EnvelopeModel.lookup(envelope.id, UserDB.getDBSession(user))
      if (envelopeModel != null) {
        val envelopeFromDb = EnvelopeModel.buildEnvelope(envelopeModel, UserDB.getDBSession(user))
        resetTabIds(envelopeFromDb)

        var errorMessage: String? = null
        var status: Int
        val showSnackbar: Boolean

        // Timeouts give status 102 with no message and no snackbar; permission errors give 115
        // with a message; everything else gives 103. For example, an OfflineDownloadException with
        // code 1002 leaves status 103, errorMessage null and showSnackbar true.
        if (EnvelopeUtils2.isTimeoutError(e)) {
          AppLog.logError(
              "EnvelopeDownloadWorker",
              "DataProviderException: TimeoutException/Unable to communicate with server: " + envelopeFromDb.id + ", envFromDb.subject"
          )
          status = 102
          showSnackbar = false
        } else {
          if (EnvelopeUtils2.isPermissionError(e)) {
            EnvelopeUtils2.discardDocuments(user, envelopeFromDb)
            errorMessage = applicationContext.getString(R.string.Offline_Error_User_Lacks_Sufficient_Permissions)
            status = 115
          } else {
            status = 103
            if (e is OfflineDownloadException) {
              when (e.getErrorCode()) {
                // Code 1004 picks its message by the stored envelope's status: the correcting text
                // when it is CORRECT, otherwise "not available".
                1004 -> errorMessage =
                  if (envelopeFromDb.status ==
                    Envelope.Status.CORRECT
                  )
                    applicationContext
                        .getString(R.string.Correct_Sender_Correcting_Envelope)
                  else applicationContext.getString(R.string.Offline_Envelope_Not_Available)
                // Codes 1005 and 1000 override the failure status with 0. Codes not listed here
                // keep 103 with no message.
                1005 -> {
                  status = 0
                  errorMessage =
                    applicationContext.getString(R.string.Offline_Error_Hardware_OS_Limitations)
                }
                1000 -> {
                  status = 0
                  errorMessage = applicationContext.getString(R.string.AwaitingActivation_still_waiting)
                }
              }
            }
          }
          showSnackbar = true
        }

        // Downloaded documents are discarded on every failure path, so a failed download leaves no
        // partial files.
        EnvelopeUtils2.discardDocuments(user, envelopeFromDb)

        saveStatusAndBroadcast(user, envelopeFromDb, status, errorMessage, showSnackbar)
      }
    } catch (ex: Exception) {
      AppLog.logErrorThrowable(
          "EnvelopeDownloadWorker",
          "error reading envelope from db: " + envelope.id,
          ex
      )
    }
  }

  /**
   * Runs the full download in stages. It clears old documents, checks the user, account and
   * device, fetches the envelope, and validates it for offline use. It then collects each offline
   * signer's disclosure and document ids, downloads the documents, and re-checks eligibility. Each
   * failed check throws an OfflineDownloadException, which doWork passes to recordDownloadFailure.
   * Status 101 is saved between stages, and 100 is saved and broadcast only at the end.
   */
  @Synchronized
  @Throws(Exception::class)
  private fun startDownloads(
    user: User,
    envelope: Envelope?
  ) {
    if (envelope == null) {
      AppLog.logError("EnvelopeDownloadWorker", "startDownloads: envelope is null, returning")
      return
    }
    AppLog.logDebug("EnvelopeDownloadWorker", "In startDownloads downloading for env: $envelope.id")
    // Removes documents from any earlier download before new ones are fetched.
    EnvelopeModel.deleteDownloadedDocs(user, envelope.id.toString())
    saveStatus(user, envelope, 101)

    if (user.m_IsAwaitingActivation) {
      throw OfflineDownloadException(
          1000,
          "Tried to start an offline signing v2 download with an unactivated user"
      )
    }

    // The account check (1008) and the device check (1005) run before any network call, so
    // ineligible users fail without downloading.
    if (!OfflineSigningHelper.isOfflineModeEnabled(applicationContext)) {
      throw OfflineDownloadException(
          1008, "User Account does not allow offline usage"
      )
    }

    if (!OfflineSigningHelper.isDeviceCapable(applicationContext)) {
      throw OfflineDownloadException(
          1005, "Device cannot support offline v2"
      )
    }

    // The feature flag picks between the downloadEnvelope and loadEnvelope calls; the same choice
    // is made again for the second fetch below.
    val loadedEnvelope = if (DSApplication.getInstance().dsFeature.isEnabled(
            FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD
        )
    ) {
      ForkliftResults.from(
          DataAccessFactory.getFactory().envelopeManager(false).downloadEnvelope(
              envelope.id, user, true, false, customFieldsManager
          )
      ).value
    } else {
      ForkliftResults.from(
          DataAccessFactory.getFactory().envelopeManager(false).loadEnvelope(
              envelope.id, user, true, false, true, true, null,
              customFieldsManager
          )
      ).value
    }
    saveStatus(user, loadedEnvelope, 101)

    // Eligibility checks run in a fixed order, and the first one that fails decides the code: 1004
    // status, 1002 offline signers, 1006 signable recipient, 1003 tabs, 1007 offline attributes.
    if (!OfflineSigningHelper.isStatusAllowedOffline(loadedEnvelope)) {
      throw OfflineDownloadException(
          1004, "Downloaded an ineligible envelope"
      )
    }

    if (!OfflineSigningHelper.hasOfflineSigners(loadedEnvelope, user)) {
      throw OfflineDownloadException(
          1002,
          "Downloaded an envelope with blocked recipients"
      )
    }

    if (!OfflineSigningHelper.hasSignableRecipient(loadedEnvelope, user)) {
      throw OfflineDownloadException(
          1006,
          "Downloaded an envelope with blocked recipients"
      )
    }

    if (!OfflineSigningHelper.canSignAllTabsOffline(loadedEnvelope, user)) {
      throw OfflineDownloadException(
          1003,
          "Downloaded an envelope with blocked tabs"
      )
    }

    if (!OfflineSigningHelper.hasOfflineAttributes(loadedEnvelope)) {
      throw OfflineDownloadException(
          1007,
          "Downloaded an envelope without offline signing hash"
      )
    }

    // The routing order comes from the envelope passed in, not from the freshly loaded copy.
    val currentRoutingOrder = envelope.getCurrentRoutingOrder()

    for (recipient in loadedEnvelope.recipients) {
      if (OfflineSigningHelper.canRecipientSignOffline(recipient, user, currentRoutingOrder)) {
        // Guarantees offlineAttributes is non-null before setAccountEsignId is called on it below.
        if (recipient.offlineAttributes == null) {
          recipient.setOfflineAttributes(TempOfflineAttributes())
        }

        val disclosure = ForkliftResults.from(
            DataAccessFactory.getFactory().recipientManager(false).getRecipientConsumerDisclosure(
                user, loadedEnvelope.id, recipient.recipientId
            )
        ).value

        // A null disclosure leaves the recipient's e-sign fields unchanged, but its document ids
        // are still fetched and set.
        if (disclosure != null) {
          recipient.offlineAttributes.setAccountEsignId(disclosure.accountEsignId)
          recipient.setMustAgreeToEsign(disclosure.mustAgreeToEsign())
          recipient.setESignAgreement(disclosure.eSignAgreement)
        }

        recipient.setDocumentIds(ForkliftResults.from(
            DataAccessFactory.getFactory().recipientManager(false).getRecipientDocumentIds(
                user, loadedEnvelope.id, recipient.recipientId
            )
        ).value)
      }
    }

    saveStatus(user, loadedEnvelope, 101)

    // The returned value is not kept; only the call and any exception it raises matter here.
    ForkliftResults.from(
        DataAccessFactory.getFactory().envelopeManager(false).downloadDocuments(
            user, loadedEnvelope, true, false, null
        )
    ).value

    saveStatus(user, loadedEnvelope, 101)

    // Supplemental documents are detected only after the documents are downloaded, and 1001 then
    // fails the whole download.
    if (loadedEnvelope.hasSupplementalDoc()) {
      throw OfflineDownloadException(
          1001,
          "Downloaded an envelope with supplemental docs"
      )
    }

    val envelopeWithFields: Envelope?

    envelopeWithFields = if (DSApplication.getInstance().dsFeature.isEnabled(
              FeatureFlag.ENABLE_V21_API_TEMPLATE_ENVELOPE_DOWNLOAD
          )
      ) {
        ForkliftResults.from(
            DataAccessFactory.getFactory().envelopeManager(false).downloadEnvelope(
                envelope.id, user, true, false, customFieldsManager
            )
        ).value
      } else {
        ForkliftResults.from(
            DataAccessFactory.getFactory().envelopeManager(false).loadEnvelope(
                envelope.id, user, true, false, true, true, null,
                customFieldsManager
            )
        ).value
      }

    if (envelopeWithFields != null &&
        !OfflineSigningHelper.isEligibleForOfflineSigning(
            envelopeWithFields, user
        )
    ) {
      // Saves 103 before throwing. recordDownloadFailure then reloads the stored envelope and
      // saves its own status for code 1004.
      saveStatus(user, envelopeWithFields, 103)
      throw OfflineDownloadException(
          1004, "Downloaded an ineligible envelope"
      )
    }

    AppLog.logDebug("EnvelopeDownloadWorker", "In startDownloads downloaded for env: $envelope.id")

    // Sums the document sizes as a Long for the analytics event; for example, documents of
    // 1,500,000 and 500,000 give 2,000,000, which Document.describeSize turns into the tracked
    // size label.
    var totalSize = 0L
    for (doc in loadedEnvelope.getDocuments()) {
      totalSize += doc.dataSize
    }

    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
        .track(
            AnalyticsEvent.Download_Envelope_Offline, AnalyticsCategory.Manage,
            AnalyticsProperty.Size, Document.describeSize(totalSize)
        )

    // This is the only place status 100 is saved, and it is broadcast without a snackbar.
    saveStatusAndBroadcast(
        user, loadedEnvelope, 100, null, false
    )
  }

  /**
   * Marks the envelope's download as stopped and cancels all of the downloads in progress or enqueued.
   *
   * @param envelope is the envelope whose download is stopped.
   */
  @Synchronized
  @Throws(Exception::class)
  private fun stopDownload(user: User, envelope: Envelope?) {
    if (envelope == null) {
      AppLog.logError("EnvelopeDownloadWorker", "stopDownload: envelope is null, returning")
      return
    }

    // The activation check runs only after a null envelope has already returned.
    if (user.m_IsAwaitingActivation) {
      throw OfflineDownloadException(
          1000,
          "Tried to redownload modified Envelopes with an unactivated User"
      )
    }

    // The stopped status is saved and broadcast before the work is cancelled.
    saveStatusAndBroadcast(user, envelope, 102, null, false)
    // Cancels every enqueued or running work with the worker tag, not only the work for this
    // envelope.
    cancelActiveWork()
  }

  /**
   * Resets the download status of envelopes with status 101 or 102 to 102 and cancels the
   * active download work.
   */
  @Synchronized
  @Throws(Exception::class)
  private fun redownloadModifiedEnvelopes(user: User) {
    if (user.m_IsAwaitingActivation) {
      throw OfflineDownloadException(
          1000,
          "Tried to redownload modified Envelopes with an unactivated User"
      )
    }

    // Only envelopes stored with status 101 or 102 are affected; each is set to 102 and broadcast,
    // even those already at 102.
    val codes = ArrayList<Int>()
    codes.add(101)
    codes.add(102)
    val completedOrInProgressEnvelopes = EnvelopeModel.getEnvelopesGivenDownloadStatus(
        UserDB.getDBSession(user), codes
    )

    for (dbModelEnvelope in completedOrInProgressEnvelopes) {
      saveStatusAndBroadcast(
          user, dbModelEnvelope, 102, null, false
      )
    }
    // Pending and running downloads are cancelled, and no new work is enqueued here.
    cancelActiveWork()
  }

  /**
   * Cancel the active offline download work.
   */
  private fun cancelActiveWork() {
    // getWorkInfosByTag returns a future, and the get() below blocks this worker thread until the
    // list is available.
    val listenableWorkInfo = WorkManager.getInstance(appContext)
        .getWorkInfosByTag("EnvelopeDownloadWorker")

    AppLog.logDebug("EnvelopeDownloadWorker", "In stopDownloads $listenableWorkInfo")

    try {
      for (workInfo in listenableWorkInfo.get()) {
        val state = workInfo.state
        if (state == WorkInfo.State.ENQUEUED || state == WorkInfo.State.RUNNING) {
          val id = workInfo.id
          AppLog.logDebug("EnvelopeDownloadWorker", "found $state work with id $id. Cancelling the Work")
          WorkManager.getInstance(appContext).cancelWorkById(id)
        }
      }
    } catch (e1: ExecutionException) {
      // Both exceptions are logged and not rethrown, so callers continue as if cancellation had
      // finished.
      AppLog.logDebug("EnvelopeDownloadWorker", "ExecutionException while calling stopDownloads, e")
    } catch (e1: InterruptedException) {
      AppLog.logDebug("EnvelopeDownloadWorker", "InterruptedException while calling stopDownloads, e")
    }

  }

  /**
   * Restart the downloads of envelopes with status 105, 101 or 102.
   *
   */
  @Synchronized
  @Throws(Exception::class)
  private fun restartDownloads(user: User) {
    if (user.m_IsAwaitingActivation) {
      throw OfflineDownloadException(
          1000,
          "Tried to restart offline signing v2 downloads with an unactivated User"
      )
    }

    // Envelopes stored with status 105, 101 or 102 are restarted.
    val codes = ArrayList<Int>()
    codes.add(105)
    codes.add(101)
    codes.add(102)

    val envelopesToRestart = EnvelopeModel.getEnvelopesGivenDownloadStatus(
        UserDB.getDBSession(user), codes
    )

    // All envelopes have their documents deleted and are marked 102 before any new work is
    // enqueued in the second loop.
    for (envelope in envelopesToRestart) {
      envelope.deleteDocuments()
      envelope.deletePagedDocuments()
      saveStatusAndBroadcast(user, envelope, 102, null, false)
    }
    for (envelope in envelopesToRestart) {
      // Type 1 makes each new request run startDownloads for that envelope, behind a network
      // constraint.
      buildAndEnqueue(1, envelope.parcelableEnvelopeId.toString())
    }
  }

  companion object EnvelopeDownloadCompanion {

    /**
     * Queue's up a WorkRequest to be processed by the [EnvelopeDownloadWorker].
     * A [Data] is sent to the [EnvelopeDownloadWorker] to be processed.
     *
     * @param workManager                   WorkManager system to schedule the work.
     * @param envelopeDownloadWorkRequest   A OneTimeWorkRequest.Builder instance
     * @param downloadType                  type of work for the [EnvelopeDownloadWorker] to
     * perform.
     * @param envelopeId                    the envelopeId to which the downloadType is related.
     * @see EnvelopeDownloadWorker
     *
     * @see OfflineDownloadWorker
     */
    @JvmStatic
    fun enqueueDownloadRequest(
      workManager: WorkManager,
      envelopeDownloadWorkRequest: OneTimeWorkRequest.Builder,
      downloadType: Int,
      envelopeId: String?
    ) {
      // The input keys match the ones doWork reads. The caller's builder supplies any constraints
      // and tags, and no tag is added here, so cancelActiveWork finds these requests only if the
      // caller tagged them.
      val envelopeDownloadWorkData = Data.Builder()
          .putInt("OfflineDownloadWorker.downloadType", downloadType)
          .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
          .build()
      val envelopeDownloadRequest = envelopeDownloadWorkRequest.setInputData(envelopeDownloadWorkData).build()
      workManager.enqueue(envelopeDownloadRequest)
    }

    /**
     * @return the download status codes tracked for offline envelopes
     */
    @JvmStatic
    @get:JvmName("getRetryableStatusCodes")
    val downloadStatusCodes: List<Int>
      get() {
        // Builds a new list on every call. From Java it is read through getRetryableStatusCodes.
        val codes = ArrayList<Int>()
        codes.add(100)
        codes.add(101)
        codes.add(102)
        codes.add(103)
        codes.add(105)
        codes.add(109)
        codes.add(114)
        return codes
      }

    /**
     * Set up and enqueue WorkRequests to be processed by the [EnvelopeDownloadWorker].
     * [Data] with downloadType and envelopeId is inserted into WorkRequest.
     * In addition, constraints are set for each WorkRequest to only run when there is network
     * connection.
     */
    private fun buildAndEnqueue(downloadType: Int, parcelableEnvelopeId: String?) {
      // With the CONNECTED constraint, WorkManager holds the request until a network is available.
      // The tag lets cancelActiveWork find it later.
      val constraints = Constraints.Builder()
          .setRequiredNetworkType(NetworkType.CONNECTED)
          .build()

      val workData = Data.Builder()
          .putInt("OfflineDownloadWorker.downloadType", downloadType)
          .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", parcelableEnvelopeId)
          .build()

      val envelopeOfflineDownloadWorker = OneTimeWorkRequestBuilder<EnvelopeDownloadWorker>()
          .addTag("EnvelopeDownloadWorker")
          .setConstraints(constraints)
          .setInputData(workData)
          .build()

      WorkManager.getInstance(DSApplication.getInstance().applicationContext).enqueue(
          envelopeOfflineDownloadWorker
      )
    }
  }
}
