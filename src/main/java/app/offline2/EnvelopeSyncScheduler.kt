/*
 * Schedules background sync work for each queued envelope id, only while the offline signing flag
 * is on. One injected request builder is reused: each id is written into it as input data, then
 * built and enqueued under one shared unique work name.
 */
package app.offline2

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.config.FeatureFlag
import app.config3.EventHandler
import jalreto.SyncQueues
import usecase.PortEnvelopesUseCase

/**
 * Enqueues envelope sync workers when the offline feature is enabled.
 */
class EnvelopeSyncScheduler(
    private val cacheInfo: SyncQueues,
    private val workManager: WorkManager,
    private val feature: EventHandler,
    private val cacheEnvelopeWorkerRequest: OneTimeWorkRequest.Builder
) : PortEnvelopesUseCase {

    override fun execute() {
        if (feature.isValid(FeatureFlag.OFFLINE_SIGNING_SDK)) {
            cacheInfo.envelopeIds.forEach(::enqueueEnvelope)
        }
    }

    private fun enqueueEnvelope(envelopeId: String) {
        cacheEnvelopeWorkerRequest.setInputData(
            workDataOf("envId" to envelopeId)
        )

        // APPEND_OR_REPLACE places each new request after the ones already under this name, so
        // envelopes sync one at a time in queue order. If that chain has failed or was cancelled,
        // a fresh chain starts instead.
        workManager.enqueueUniqueWork(
            "PortEnvelopeWorker",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            cacheEnvelopeWorkerRequest.build()
        )
    }
}
