package com.dalvoza.offline.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.offline3.CacheEnvelopeWorkerTag
import app.util.logging.DsLogger
import repository.DownloadsRepository

class CacheEnvelopeWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val downloadsRepository: DownloadsRepository,
    private val dsLogger: DsLogger
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        val inputData = inputData
        // Without an "envId" input, the work fails before logging or caching.
        val envId = inputData.getString("envId") ?: return Result.failure()
        dsLogger.logInfo(CacheEnvelopeWorkerTag.getTag(), "${CacheEnvelopeWorkerTag.getTag()} started for $envId")
        val isSuccess = downloadsRepository.cacheEnvelope(envId)
        if (isSuccess) {
            return Result.success(buildResultData(envId))
        }
        // Failure still carries the envelope ID, so observers can tell which envelope did not
        // cache.
        return Result.failure(buildResultData(envId))
    }

    private fun buildResultData(envId: String): Data {
        return Data.Builder()
            .putString("CACHED_ENVELOPE_ID", envId)
            .build()
    }
}
