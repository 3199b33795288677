package com.dalvoza.offline.data.worker

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.Data
import androidx.work.WorkerParameters
import app.offline3.CacheTemplateWorkerTag
import app.util.logging.DsLogger
import repository.DownloadsRepository

class CacheTemplateWorker(
    appContext: Context,
    workerParams: WorkerParameters,
    private val downloadsRepository: DownloadsRepository,
    private val dsLogger: DsLogger
) : CoroutineWorker(appContext, workerParams) {
    override suspend fun doWork(): Result {
        val inputData = inputData
        // Without a "templateId" input, the work fails before logging or caching.
        val templateId = inputData.getString("templateId")
            ?: return Result.failure()
        dsLogger.logInfo(CacheTemplateWorkerTag.getTag(), "${CacheTemplateWorkerTag.getTag()} started for $templateId")
        val isSuccess = downloadsRepository.cacheTemplate(templateId)
        if (isSuccess) {
            return Result.success(buildResultData(templateId))
        }
        // Failure still carries the template ID, so observers can tell which template did not
        // cache.
        return Result.failure(buildResultData(templateId))
    }

    private fun buildResultData(templateId: String): Data {
        return Data.Builder()
            .putString("CACHED_TEMPLATE_ID", templateId)
            .build()
    }
}
