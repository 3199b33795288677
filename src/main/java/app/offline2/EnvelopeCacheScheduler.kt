/*
 * Schedules background caching of one envelope with WorkManager, but only when the
 * OFFLINE_SIGNING_SDK check passes. The envelope id travels to the worker as input data on the
 * injected request builder.
 */
package app.offline2

import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.config.FeatureFlag
import app.config3.EventHandler
import usecase.CacheEnvelopeUseCase

class EnvelopeCacheScheduler(
    private val workManager: WorkManager,
    private val feature: EventHandler,
    private val cacheEnvelopeWorkerRequest: OneTimeWorkRequest.Builder
) : CacheEnvelopeUseCase {

  override fun cacheEnvelope(envelopeId: String) {
    if (feature.isCached(FeatureFlag.OFFLINE_SIGNING_SDK)) {
      enqueueWork(envelopeId)
    }
  }

  private fun enqueueWork(envId: String) {
    val inputData = Data.Builder()
        .put("envId", envId)
        .build()
    // The builder is shared across calls, so this call's id must be written just before build(),
    // replacing the previous input.
    cacheEnvelopeWorkerRequest.setInputData(inputData)
    workManager
        .enqueueUniqueWork(
            "CacheEnvelopeWorker",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            cacheEnvelopeWorkerRequest.build()
        )
  }
}
