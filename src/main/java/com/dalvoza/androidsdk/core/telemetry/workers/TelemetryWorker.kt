package com.dalvoza.androidsdk.core.telemetry.workers

import android.content.Context
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.telemetry.DSMTelemetryDelegate
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository
import com.dalvoza.androidsdk.core.telemetry.rest.service.TelemetryService
import com.dalvoza.androidsdk.core.util.DSMLog

/**
 * Sends the cached telemetry events in batches of DSMTelemetryDelegate.BATCH_LIMIT with the
 * instrumentation key that the delegate put in the input data, deleting each batch once the
 * server took it. A failed send leaves the events cached and asks WorkManager to retry.
 */
class TelemetryWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {

    override fun doWork(): Result {
        val instrumentationKey = inputData.getString("InstrumentationKey") ?: return Result.failure()
        val isAppEvent = inputData.getBoolean("IsAppEvent", false)
        return try {
            val dao = DSMCore.getInstance().docuSignBaseDb?.telemetryEventDao() ?: return Result.failure()
            val repository = TelemetryRepository(dao, isAppEvent)
            val service = TelemetryService()
            while (true) {
                val events = repository.getBatchEventsSingle(DSMTelemetryDelegate.BATCH_LIMIT).blockingGet()
                if (events.isEmpty()) break
                service.sendEvents(instrumentationKey, events).blockingAwait()
                repository.deleteBatchEventsCompletable(events.size).blockingAwait()
                if (events.size < DSMTelemetryDelegate.BATCH_LIMIT) break
            }
            Result.success()
        } catch (e: Exception) {
            DSMLog.e(TAG, e)
            Result.retry()
        }
    }

    companion object {
        private val TAG = TelemetryWorker::class.java.simpleName
    }
}
