/*
 * Lets WorkManager build the three offline workers with the repositories and logger they need,
 * which they take as constructor arguments beyond context and parameters. The two cache workers
 * get the downloads repository, the sync worker gets the sync repository, and all three share one
 * logger.
 */
package offline

import android.content.Context

import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters

import com.dalvoza.offline.data.worker.CacheEnvelopeWorker
import com.dalvoza.offline.data.worker.CacheTemplateWorker
import com.dalvoza.offline.data.worker.SyncEnvelopeWorker

import repository.DownloadsRepository
import repository.SyncRepository

import app.util.logging.DsLogger

class OfflineWorkerFactory(
    private val downloadsRepository: DownloadsRepository,
    private val syncRepository: SyncRepository,
    private val dsLogger: DsLogger
) : WorkerFactory() {
    /**
     * Returning null for any other class name hands creation back to WorkManager's default
     * reflection-based path.
     */
    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        return when (workerClassName) {
            CacheEnvelopeWorker::class.java.name ->
                CacheEnvelopeWorker(appContext, workerParameters, downloadsRepository, dsLogger)
            CacheTemplateWorker::class.java.name ->
                CacheTemplateWorker(appContext, workerParameters, downloadsRepository, dsLogger)
            SyncEnvelopeWorker::class.java.name ->
                SyncEnvelopeWorker(appContext, workerParameters, syncRepository, dsLogger)
            else -> null
        }

    }
}
