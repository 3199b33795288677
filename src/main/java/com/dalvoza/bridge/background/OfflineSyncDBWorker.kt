/*
 * Refreshes the offline envelope list when a network connection exists. schedule() enqueues a
 * one-time request that needs a connected network. doWork() calls the offline bridge's list
 * refresh and turns any thrown error into a retry.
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
import app.offline4.OfflineBridge

/**
 * Refreshes the offline envelope list in the background.
 */
class OfflineSyncDBWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedule() {
            // A new request is added on every call; the class-name tag groups them.
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val offlineSyncDBWorker =
                OneTimeWorkRequestBuilder<OfflineSyncDBWorker>()
                    .addTag(OfflineSyncDBWorker::class.java.simpleName)
                    .setConstraints(constraints)
                    .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(offlineSyncDBWorker)
        }
    }

    override fun doWork(): Result {
        try {
            // The refresh runs only when an application instance exists; otherwise the run still
            // succeeds without refreshing.
            DSApplication.getInstance()?.apply {
                OfflineBridge.refreshEnvelopeList()
            }
        } catch (t: Throwable) {
            // A retry lets WorkManager run the work again later under its backoff policy, still
            // subject to the network constraint.
            return Result.retry()
        }

        // A failed refresh is retried; otherwise success is returned.
        return Result.success()
    }
}
