/*
 * Fetches the signed-in user's consumer disclosure in the background through WorkManager.
 * enqueueDownload schedules one delayed job that needs a network connection, under a unique name
 * that is also its tag, and cancelDownload cancels by that tag. doWork checks for a user and a
 * connection before calling startDownload. Every path of doWork reports success, so failures are
 * only logged and the job is never retried.
 */
package com.dalvoza.ink.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import app.envelope.AppLog
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import java.util.concurrent.TimeUnit

/**
 * [Worker] used to download the user's consumer disclosure document.
 *
 */
class UserCDDownloadWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    companion object {
        /**
         * The tag matches the one enqueueDownload adds, so both queued and running jobs are
         * cancelled.
         */
        @JvmStatic
        fun cancelDownload() {
            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .cancelAllWorkByTag("UserCDDownloadWorker")
        }

        /**
         * With KEEP, a call made while an earlier job of this unique name is pending or running is
         * ignored, so repeated calls don't restart the 30 second delay.
         */
        @JvmStatic
        fun enqueueDownload() {
            val constraints: Constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val retryWorkRequest = OneTimeWorkRequest.Builder(UserCDDownloadWorker::class.java)
                .setInitialDelay(30L, TimeUnit.SECONDS)
                .addTag("UserCDDownloadWorker")
                .setConstraints(constraints)
                .build()

            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .enqueueUniqueWork("UserCDDownloadWorker", ExistingWorkPolicy.KEEP, retryWorkRequest)
        }
    }

    /**
     * Waits on get() and discards the result, so only the loader's own effects matter. A
     * ChainLoaderException is logged here; any other exception reaches doWork.
     */
    @Throws(Exception::class)
    @Synchronized
    private fun startDownload(user: User) {
        try {
            AppLog.logDebug("UserCDDownloadWorker", "In startDownload for downloading Consumer Disclosure")
            ForkliftResults.of(DataAccessFactory.getFactory().accountManager(false).getUserConsumerDisclosure(user)).get()
        } catch (e: ChainLoaderException) {
            AppLog.logErrorThrowable(
                "UserCDDownloadWorker",
                "Exception in getting Consumer Disclosure",
                e
            )
        }
    }

    /**
     * No user or no connection ends the job as done rather than retried, so only a later
     * enqueueDownload tries again.
     */
    override fun doWork(): Result {
        var user: User?
        try {
            user = DSApplication.getInstance().currentUser
            //
            // the user is logged out
            // so we can stop download
            //
            if (user == null) {
                return Result.success()
            }

            //
            // the device is not connected to the internet
            //
            if (!DSApplication.getInstance().isConnected) {
                return Result.success()
            }
            startDownload(user)
        } catch (e: Exception) {
            AppLog.logErrorThrowable("EnvelopeDownloadWorker", "Consumer Disclosure offline download service error ", e)
        }
        return Result.success()
    }
}
