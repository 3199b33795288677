/*
 * Runs three local cleanup steps once, in the background, on the application object. schedule()
 * enqueues one run with no network requirement, so it can start while offline. doWork() logs the
 * start, then clears databases, log files and sign-up data in that order on the DSApplication
 * instance.
 */
package com.dalvoza.bridge.background

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.common.DSApplication
import app.envelope.AppLog

/**
 * Worker class to execute legacy clean up tasks.
 */
class LegacyCleanUpTasksWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedule() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.NOT_REQUIRED)
                .build()
            val legacyCleanUpTasksWorkRequest =
                OneTimeWorkRequestBuilder<LegacyCleanUpTasksWorker>()
                    .addTag(LegacyCleanUpTasksWorker::class.java.simpleName)
                    .setConstraints(constraints)
                    .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(legacyCleanUpTasksWorkRequest)
        }
    }

    override fun doWork(): Result {
        return try {
            AppLog.logDebug("LegacyCleanUpTasksWorker", "Legacy clean up tasks started")
            // If no application instance exists, none of the steps run and success is still
            // returned. If a step throws, the steps after it are skipped and the run fails without
            // a retry.
            DSApplication.getInstance()?.apply {
                cleanDBs()
                clearLogFiles()
                clearSignUpData(false)
            }
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }
}
