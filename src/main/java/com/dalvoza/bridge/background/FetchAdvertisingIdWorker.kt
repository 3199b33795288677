/*
 * Reads the device's advertising ID off the main thread and stores it in AppSettings. The
 * companion's schedule() enqueues one run, and WorkManager holds it until a network connection
 * exists. doWork() then queries the advertising ID client and writes the result into the shared
 * setting.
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
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import app.config.AppSettings

class FetchAdvertisingIdWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedule() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val fetchAdvertisingIdWorkRequest =
                OneTimeWorkRequestBuilder<FetchAdvertisingIdWorker>()
                    .addTag(FetchAdvertisingIdWorker::class.java.simpleName)
                    .setConstraints(constraints)
                    .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(fetchAdvertisingIdWorkRequest)
        }
    }

    override fun doWork(): Result {
        return try {
            //Blocking call.
            val advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            // A null id is replaced so the setting always receives a non-null value.
            val advertisingId = advertisingIdInfo.id ?: ""
            AppSettings.advertisingId = advertisingId
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }
}
