/*
 * Downloads templates for offline use as WorkManager jobs. enqueueDownloadRequest puts a download
 * type and an envelope id into the job input. doWork reads them back, loads the stored template
 * envelope and picks start, restart or stop. A start reloads the template from the server, rejects
 * templates the offline flow cannot hold, downloads the content and stores status 100;
 * recordDownloadFailure turns any failure into a numeric status. Each status is written through
 * TemplateModel and sent as a local broadcast, and the shared WorkManager tag lets stopDownloads
 * find and cancel queued jobs.
 */
package com.dalvoza.ink.worker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteReadOnlyDatabaseException
import android.os.Build
import android.os.ParcelUuid
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2
import app.envelope.ListUtils
import app.envelope.TemplateStatusUtils
import app.envelope.TemplateUtils2
import app.prefs2.SharedPrefsFactory
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.TemplateModel
import com.dalvoza.forklift.ForkliftResults
import com.dalvoza.ink.R
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import java.util.concurrent.ExecutionException

class TemplateDownloadWorker(private val appContext: Context, workerParams: WorkerParameters) :
    OfflineDownloadWorker(appContext, workerParams) {
    companion object {
        /**
         * Also serves as the WorkManager tag on every request, which stopDownloads uses to find
         * queued and running jobs.
         */
        private val TAG = TemplateDownloadWorker::class.java.simpleName
        @JvmStatic
        val tag: String
            get() = TAG

        /**
         * Each call enqueues a separate job with no uniqueness check, and the job waits until the
         * network is connected. The input keys must match the ones doWork reads. A null envelopeId
         * leaves doWork with no envelope.
         */
        @JvmStatic
        fun enqueueDownloadRequest(downloadType: Int, envelopeId: String?) {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            // Create input data
            val input: Data = Data.Builder()
                .putInt("OfflineDownloadWorker.downloadType", downloadType)
                .putString("com.dalvoza.ink.EXTRA_ENVELOPE_ID", envelopeId)
                .build()
            AppLog.logDebug(tag, "In startWork queuing work downloadType is " + downloadType + " for envelopeId: " + envelopeId)
            val retryWorkRequest = OneTimeWorkRequest.Builder(TemplateDownloadWorker::class.java)
                .addTag(tag)
                .setConstraints(constraints)
                .setInputData(input)
                .build()
            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .enqueue(retryWorkRequest)
        }
    }

    /**
     * Resets blank tab ids before anything else, including on the timeout path. A timeout stops
     * all downloads and saves nothing for this envelope. Any other error saves 103 unless its
     * message contains a known marker; matching is by substring and the first match wins, so
     * DataProviderException("template_free_form") gives 112. Nothing is saved when user or
     * envelope is null.
     */
    private fun recordDownloadFailure(
        user: User?,
        envelope: Envelope?,
        e: Exception?
    ) {
        OfflineDownloadWorker.resetTabIds(envelope)
        if (EnvelopeUtils2.isTimeoutError(e)) {
            stopDownloads(user)
            return
        }
        var status: Int = 103
        if (e?.message != null) {
            val ex = e.message
            when {
                // The first two markers are localized resource strings, so they match only when
                // the exception was built from that same string, as blockIfUnsupported does.
                ex!!.contains(applicationContext.getString(R.string.Storage_low_internal_storage)) -> {
                    status = 108
                }
                ex.contains(
                    applicationContext.getString(
                        R.string.Templates_ErrorTemplateWithUnsupportedTabs
                    )
                ) -> {
                    status = 109
                    // Used only for analytics: the name of an unsupported tab type, or null when
                    // none is found or the envelope is null.
                    var unsupportedTabType: String? = null
                    if (envelope != null && envelope.hasUnsupportedTabs()) {
                        for (r in envelope.recipients) {
                            for (t in r.tabs) {
                                if (!t.type.isSupported) {
                                    unsupportedTabType = t.type.name
                                    break
                                }
                            }
                        }
                    }
                    DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
                        .track(
                            AnalyticsEvent.Tag_Unsupported,
                            FeatureArea.Sending,
                            AnalyticsProperty.Unsupported_Tag,
                            unsupportedTabType
                        )
                }
                ex.contains("template_free_form") -> {
                    status = 112
                }
                ex.contains("template_mobile_signing_disabled") -> {
                    status = 113
                }
            }
        }
        if (user != null && envelope != null) {
            saveStatusAndBroadcast(user, envelope, status, null, false)
        }
    }

    /**
     * Blocks only when settings forbid signing on mobile and some recipient is an in-person
     * signer. The first such recipient records status 113 and ends the check.
     */
    private fun blockIfMobileSigningDisabled(user: User, envelope: Envelope): Boolean {
        if (!SharedPrefsFactory.generalSettingsStore(applicationContext).getSignerCanSignOnMobile() && envelope.recipients != null) {
            for (r in envelope.recipients) {
                if (r.type == Recipient.Type.InPersonSigner) {
                    recordDownloadFailure(user, envelope, DataProviderException("template_mobile_signing_disabled"))
                    return true
                }
            }
        }
        return false
    }

    /**
     * Unsupported tabs and excluded documents are checked before free-form signing, so a template
     * with both records 109, not 112. A true result means the failure status has already been
     * saved and broadcast.
     */
    private fun blockIfUnsupported(user: User, envelope: Envelope): Boolean {
        if (hasUnsupportedTabs(envelope) || hasExcludedDocuments(envelope)) {
            recordDownloadFailure(
                user, envelope,
                DataProviderException(
                    applicationContext.getString(R.string.Templates_ErrorTemplateWithUnsupportedTabs)
                )
            )
            return true
        } else if (hasFreeFormSigning(envelope)) {
            recordDownloadFailure(
                user, envelope,
                DataProviderException("template_free_form")
            )
            return true
        }
        return false
    }


    /**
     * Waits on the download with get(), so a server or network failure surfaces here as an
     * exception. On SDK Q and below it stores and broadcasts 101 first. The result takes the
     * request's id, TEMPLATE status and today's UTC date. When loadTemplate is false, the input's
     * definition is copied onto the result; otherwise the downloaded definition is kept. Either
     * one goes to syncOwner.
     */
    @Throws(Exception::class)
    @Synchronized
    private fun startDownload(user: User, envelope: Envelope, loadTemplate: Boolean): Envelope {
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            saveStatusAndBroadcast(user, envelope, 101, null, false)
        }
        val td = envelope.envelopeTemplateDefinition
        AppLog.logDebug(tag, "starting download for env: " + td?.id)
        val chainResponse = ForkliftResults.of(DataAccessFactory.getFactory()
            .templateManager()
            .downloadTemplate(envelope, user, loadTemplate, true, false))
        val downloaded = chainResponse.get()
        downloaded.id = envelope.id
        downloaded.status = Envelope.Status.TEMPLATE
        downloaded.created = DSUtil.getTodaysDateWithUTCTimeZone()
        val definition =
            if (loadTemplate) {
                downloaded.envelopeTemplateDefinition
            } else {
                downloaded.envelopeTemplateDefinition = td
                td
            }
        TemplateStatusUtils.syncOwner(downloaded, definition)
        return downloaded
    }

    /**
     * Returns true as soon as one recipient has a non-empty excludedDocuments list.
     */
    private fun hasExcludedDocuments(envelope: Envelope): Boolean {
        if (!ListUtils.isNullOrEmpty(envelope.recipients)) {
            for (recipient in envelope.recipients) {
                if (!ListUtils.isNullOrEmpty(recipient.excludedDocuments)) return true
            }
        }
        return false
    }

    /**
     * Skips users that are null or awaiting activation. Templates stored with 105, 101 or 102 lose
     * their full and paged documents, are marked 102, and each gets its own type 1 job, so the
     * downloads themselves run later in new workers.
     */
    @Throws(Exception::class)
    @Synchronized
    private fun restartDownloads(user: User?) {
        AppLog.logDebug(tag, "restartDownloads")
        if (user == null || user.m_IsAwaitingActivation) return
        val envelopes = TemplateModel.getEnvelopesGivenTemplateDownloadStatus(
            UserDB.getDBSession(user), listOf<Int>(
                105,
                101,
                102
            )
        )
        for (envelope in envelopes) {
            // clear the downloaded payload
            envelope.deleteDocuments()
            envelope.deletePagedDocuments()
            AppLog.logDebug(tag, "restartDownloads for env : " + envelope.id)
            saveStatusAndBroadcast(user, envelope, 102, null, false)
            enqueueDownloadRequest(
                1,
                envelope.parcelableEnvelopeId.toString()
            )
        }
    }

    @Throws(Exception::class)
    @Synchronized
    private fun startDownloads(user: User?, envelope: Envelope?) {
        var env = envelope
        if (user == null || user.m_IsAwaitingActivation || env == null) return
        val template = env.envelopeTemplateDefinition
        var isDeltaCheckNeeded = true

        if (template != null) {

            /**
             * Load the template from the server
             */
            val downloadResult: Envelope =
                ForkliftResults.of(
                    DataAccessFactory.getFactory()
                        .templateManager()
                        .loadTemplate(
                            template,
                            user,
                            false,
                            true
                        )
                )
                    .get()

            /** add download ID  */
            downloadResult.id = template.id

            /**
             * Block downloading templates with unsupported or free form tabs, templates
             * containing excluded docs and in-person templates when mobile signing is disabled
             */
            if (blockIfUnsupported(user, downloadResult) || blockIfMobileSigningDisabled(
                    user,
                    downloadResult
                )
            ) {
                return
            }

            /**
             * Check if the folder of the template is changed, if so do not start the download
             */
            if (TemplateStatusUtils.hasFolderChanged(downloadResult, template)) {
                // A template whose folder changed is discarded and 110 is broadcast, with no saved
                // status and no download.
                discardAndNotify(user, env)
                return
            }

            isDeltaCheckNeeded = false
            env = downloadResult
        }

        /**
         * Download either the freshly loaded template or the original envelope
         */
        val dl = startDownload(user, env, isDeltaCheckNeeded)


        // The checks run again on the downloaded content. A blocked result has already stored its
        // failure status and never gets 100.
        if (blockIfUnsupported(user, dl) || blockIfMobileSigningDisabled(user, dl)) return
        if (android.os.Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
            saveStatusAndBroadcast(user, dl, 100, null, false)
        } else {
            // On newer SDKs, 100 is written without a broadcast, the stored definition found by
            // dl.id is discarded and the template is downloaded a second time. Only then are 100
            // saved and broadcast, so listeners see no 101 and a single 100.
            saveEnvelopeStatus(user, dl, 100)
            val tmplDefinition = TemplateModel.lookup(dl.id, UserDB.getDBSession(user)).template
            TemplateUtils2.discardTemplate(tmplDefinition, user)
            env = startDownload(user, dl, isDeltaCheckNeeded)
            saveStatusAndBroadcast(user, env, 100, null, false)
        }
    }

    /**
     * Stop all templates currently downloading and cancel their queued work.
     *
     */
    @Synchronized
    private fun stopDownloads(user: User?) {
        AppLog.logDebug(tag, "stopDownloads")
        if (user == null) return
        try {
            // Templates at 101 or 102 are set to 102 and broadcast again, including those already
            // at 102. A failure here is only logged, and the cancelling below still runs.
            val releaseTypeList = listOf<Int>(
                101,
                102
            )
            for (env in TemplateModel.getEnvelopesGivenTemplateDownloadStatus(
                UserDB.getDBSession(user), releaseTypeList
            ).toMutableList()) {
                saveStatusAndBroadcast(user, env, 102, null, false)
            }
        } catch (e: java.lang.Exception) {
            AppLog.logErrorThrowable(tag, "error stopping template download: ", e)
        }
        // also stop in queue jobs
        val workManager = WorkManager.getInstance(appContext)
        val statuses = workManager.getWorkInfosByTag(tag)
        AppLog.logDebug(tag, "In stopDownloads " + statuses)
        // Find the work which is in Queued or Running state
        try {
            for (workStatus in statuses.get()) {
                val state = workStatus.state
                if (state === WorkInfo.State.ENQUEUED || state === WorkInfo.State.RUNNING) {
                    val workId = workStatus.id
                    AppLog.logDebug(
                        tag,
                        "found " + state + " work with id " + workId + ". Cancelling the Work"
                    )
                    workManager.cancelWorkById(workId)
                }
            }
        } catch (e: ExecutionException) {
            AppLog.logDebug(tag, "ExecutionException while calling stopDownloads, e")
        } catch (e: InterruptedException) {
            AppLog.logDebug(tag, "InterruptedException while calling stopDownloads, e")
        }
    }

    /**
     * Returns success on every path, even after an exception, so WorkManager never retries the job
     * and failures live only in the saved statuses. The envelope is loaded before the
     * connectivity, user and feature checks, so a malformed id throws even when the job would
     * otherwise skip.
     */
    override fun doWork(): Result {
        var user: User? = null
        var env: Envelope? = null
        try {
            user = DSApplication.getInstance().currentUser
            if (inputData.getString("com.dalvoza.ink.EXTRA_ENVELOPE_ID") != null) {
                val envIdStr = inputData.getString("com.dalvoza.ink.EXTRA_ENVELOPE_ID")
                val envelopeId = ParcelUuid.fromString(envIdStr)
                env = TemplateUtils2.loadTemplateEnvelope(user, envelopeId)
            }

            //
            // the user is logged out, the device is not connected to the internet
            // or the feature check says to skip, so there is nothing to do
            //
            if (!DSApplication.getInstance().isConnected ||
                user == null ||
                !DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)
            ) {
                return Result.success()
            }
            // download type: 1 starts, 2 restarts, 3 and any other value stops
            when (inputData.getInt("OfflineDownloadWorker.downloadType", 3)) {
                2 -> restartDownloads(user)
                3 -> stopDownloads(user)
                1 -> if (env != null) {
                    startDownloads(user, env)
                }
                else -> stopDownloads(user)
            }
        } catch (e: Exception) {
            // recordDownloadFailure gets whatever was loaded before the throw; with no envelope it
            // stores no status, though a timeout still stops all downloads.
            AppLog.logErrorThrowable(tag, "Template offline download service error ", e)
            // since the worker can be run when the user has logged out, the user variable can be
            // null so we must check for a null value before accessing it.
            recordDownloadFailure(user, env, e)
        }
        return Result.success()
    }

    /**
     * Sends through LocalBroadcastManager, so only receivers in this app process get it. An
     * envelope without an id is dropped silently, and the parcelable id is what goes into the id
     * extra.
     */
    override fun broadcastDownloadStatus(env: Envelope?, status: Int, errMsg: String?, showSnackbar: Boolean) {
        if (DSApplication.getInstance() != null && env != null && env.id != null) {
            LocalBroadcasts.getInstance(applicationContext).sendBroadcast(Intent()
                    .setAction("com.dalvoza.ink.ACTION_TEMPLATE_DOWNLOAD_STATUS_CHANGE")
                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_STATE", status)
                    .putExtra("com.dalvoza.ink.EXTRA_TEMPLATE_DOWNLOAD_ID", env.parcelableEnvelopeId)
                    .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_ERROR_MESSAGE", errMsg)
                    .putExtra("com.dalvoza.ink.EXTRA_ENVELOPE_DOWNLOAD_SHOW_SNACKBAR", showSnackbar)
            )
        }
    }

    /**
     * Sets downloadStatus on the passed object itself, then writes the whole envelope through
     * createAndInsert. A read-only database, as during logout, is only logged. Other exceptions
     * reach the caller, which for the direct call in startDownloads is doWork's catch.
     */
    @Throws(Exception::class)
    override fun saveEnvelopeStatus(user: User?, envelope: Envelope?, status: Int) {
        if (envelope == null) return
        if (user == null) return
        envelope.downloadStatus = status
        try {
            TemplateModel.createAndInsert(envelope, UserDB.getDBSession(user))
        } catch (sqLiteReadOnlyDatabaseException: SQLiteReadOnlyDatabaseException) {
            AppLog.logErrorThrowable(TAG, "Can't find DB. This is likely a result of a logout at the same time we were making this call.", sqLiteReadOnlyDatabaseException)
        }
    }

    /**
     * Discards the template, then broadcasts 110 without saving a status. A throw from the discard
     * skips the broadcast.
     */
    @Throws(Exception::class)
    fun discardAndNotify(user: User, env: Envelope) {
        TemplateUtils2.discardTemplate(env, user)
        broadcastDownloadStatus(env, 110, null, false)
    }
}
