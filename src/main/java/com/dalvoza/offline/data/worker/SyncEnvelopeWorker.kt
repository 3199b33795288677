package com.dalvoza.offline.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.offline3.SyncEnvelopeWorkerTag
import app.util.logging.DsLogger
import repository.SyncRepository

class SyncEnvelopeWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val syncRepository: SyncRepository,
    private val dsLogger: DsLogger
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        val inputData = inputData
        // Without an "envId" input, the work fails before logging or syncing.
        val envId = inputData.getString("envId") ?: return Result.failure()
        dsLogger.logInfo(SyncEnvelopeWorkerTag.getTag(), "${SyncEnvelopeWorkerTag.getTag()} started for $envId")
        val isSuccess = syncRepository.syncEnvelope(envId)
        if (isSuccess) {
            return Result.success(buildResultData(envId))
        }
        // Failure still carries the envelope ID, so observers can tell which envelope did not
        // sync.
        return Result.failure(buildResultData(envId))
    }

    private fun buildResultData(envId: String): Data {
        return Data.Builder()
            .putString("SYNCED_ENVELOPE_ID", envId)
            .build()
    }
}
