/*
 * Schedules background caching of one template in the same way, gated on the
 * ENABLE_OFFLINE_TEMPLATES check and keyed by "templateId".
 */
package app.offline2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.config.FeatureFlag
import app.config3.EventHandler
import usecase.CacheTemplateUseCase

class TemplateCacheScheduler constructor(
  private val workManager: WorkManager,
  private val feature: EventHandler,
  private val cacheTemplateWorkerRequest: OneTimeWorkRequest.Builder
) : CacheTemplateUseCase {

  override fun cacheTemplate(templateId: String) {
    if (feature.isValid(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
      enqueueWork(templateId)
    }
  }

  private fun enqueueWork(templateId: String) {
    val inputData = Data.Builder()
        .put("templateId", templateId)
        .build()
    cacheTemplateWorkerRequest.setInputData(inputData)
    // APPEND_OR_REPLACE adds this request after unfinished work of the same name, or starts a
    // fresh chain if that work failed or was cancelled.
    workManager.enqueueUniqueWork(
        "CacheTemplateWorker", ExistingWorkPolicy.APPEND_OR_REPLACE,
        cacheTemplateWorkerRequest.build())
  }
}
