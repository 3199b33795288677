/*
 * Schedules background sync work for each queued template id, only while the offline templates
 * flag is on. One shared request builder gets each id as templateId input data, is built, and is
 * enqueued under a single unique work name.
 */
package app.offline2

import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.workDataOf
import app.config.FeatureFlag
import app.config3.EventHandler
import jalreto.SyncQueues
import usecase.PortTemplatesUseCase

/**
 * Enqueues template sync workers when offline templates are enabled.
 */
class TemplateSyncScheduler(
    private val cacheInfo: SyncQueues,
    private val workManager: WorkManager,
    private val feature: EventHandler,
    private val cacheTemplateWorkerRequest: OneTimeWorkRequest.Builder
) : PortTemplatesUseCase {

    override fun execute() {
        if (feature.isValid(FeatureFlag.ENABLE_OFFLINE_TEMPLATES)) {
            cacheInfo.templateIds.forEach(::enqueueTemplate)
        }
    }

    private fun enqueueTemplate(templateId: String) {
        cacheTemplateWorkerRequest.setInputData(
            workDataOf("templateId" to templateId)
        )

        // APPEND_OR_REPLACE queues each request behind the earlier ones under this name, so
        // templates sync one after another. If that chain has failed or was cancelled, the new
        // request starts a fresh one.
        workManager.enqueueUniqueWork(
            "PortTemplateWorker",
            ExistingWorkPolicy.APPEND_OR_REPLACE,
            cacheTemplateWorkerRequest.build()
        )
    }
}
