/*
 * Builds WorkManager workers by matching the requested fully qualified class name against four
 * known worker classes. Each match gets the constructor arguments it needs from the values held by
 * this factory: DSSyncWorker and MSALWorker take only the context and parameters, while
 * EnvelopeDownloadWorker and RootDetectionWorker also receive injected collaborators.
 */
package app.di.background

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.WorkerFactory
import androidx.work.WorkerParameters
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.config3.EventHandler
import app.prefs2.SettingsRepository
import com.dalvoza.bridge.background.MSALWorker
import com.dalvoza.bridge.background.RootDetectionWorker
import com.dalvoza.dataaccess.EnvelopeCustomFieldsManagerImpl
import com.dalvoza.ink.worker.DSSyncWorker
import com.dalvoza.ink.worker.EnvelopeDownloadWorker

/**
 * Custom [WorkerFactory] For injecting the dependencies to the [ListenableWorker]
 */
class BridgeWorkerFactory constructor(
    private val envelopeCustomFieldsManager: EnvelopeCustomFieldsManagerImpl,
    private val logger: DsLogger,
    private val appPrefsDataStore: SettingsRepository,
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics
) : WorkerFactory() {

    override fun createWorker(appContext: Context, workerClassName: String, workerParameters: WorkerParameters): ListenableWorker? {
        // Any other class name yields null, which lets WorkManager fall back to its default
        // construction, so workers not listed here are not built by this factory.
        val worker = when (workerClassName) {
            DSSyncWorker::class.java.name -> {
                DSSyncWorker(appContext, workerParameters)
            }
            EnvelopeDownloadWorker::class.java.name -> {
                EnvelopeDownloadWorker(appContext, workerParameters, envelopeCustomFieldsManager)
            }
            RootDetectionWorker::class.java.name -> {
                RootDetectionWorker(appContext, workerParameters, appPrefsDataStore, logger, dsFeature, dsAnalytics)
            }
            MSALWorker::class.java.name -> {
                MSALWorker(appContext, workerParameters)
            }

            else -> null
        }
        return worker
    }

}
