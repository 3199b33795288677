/*
 * Registers the analytics tracker to send experiment data to Mixpanel once a network connection is
 * available. schedule() enqueues a one-time request that needs a connected network. doWork() then
 * gets the tracker for the worker's context and calls the registration method on it.
 */
package com.dalvoza.bridge.background

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication

class MixpanelRegistrationWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedule() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val mixpanelRegistrationWorkRequest =
                OneTimeWorkRequestBuilder<MixpanelRegistrationWorker>()
                    .addTag(MixpanelRegistrationWorker::class.java.simpleName)
                    .setConstraints(constraints)
                    .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(mixpanelRegistrationWorkRequest)
        }
    }

    override fun doWork(): Result {
        return try {
            DSAnalyticsUtil.getTrackerInstance(context)
                .registerToSendExperimentDataToMixPanel()
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }
}
