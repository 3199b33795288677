/*
 * Records whether the device appears rooted into the settings repository, gated by a feature flag.
 * Requests come from WorkRequestFactory.rootDetectionRequest() and are submitted through
 * enqueue(). doWork() waits five seconds, checks the flag, then runs the root check.
 */
package com.dalvoza.bridge.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dalvoza.common.DSUtil
import app.config.FeatureFlag
import app.prefs2.SettingsRepository
import app.config3.EventHandler
import kotlinx.coroutines.delay
import app.analytics.DsAnalytics
import app.util.logging.DsLogger

/**
 * WorkManager's default factory cannot build this worker because of the extra constructor
 * parameters, so a WorkerFactory must supply them.
 */
class RootDetectionWorker(
    context: Context,
    params: WorkerParameters,
    private val appPrefsDataStore: SettingsRepository,
    private val logger: DsLogger,
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics
) : CoroutineWorker(context, params) {

    companion object {
        val tag: String = RootDetectionWorker::class.java.simpleName

        @JvmStatic
        fun enqueue(
            workManager: WorkManager,
            rootDetectionWorkerRequest: OneTimeWorkRequest.Builder
        ) {
            workManager.enqueue(rootDetectionWorkerRequest.build())
        }
    }

    override suspend fun doWork(): Result {
        // The wait comes before the flag check, so even runs that skip the check take five
        // seconds.
        delay(5_000)
        // When the flag check fails, the run ends in success and the stored value stays unchanged.
        if (!dsFeature.isValid(FeatureFlag.ROOT_CHECK)) return Result.success()
        return try {
            checkRoot()
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }

    private suspend fun checkRoot() {
        // Stores the result of the root check as the repository's enabled value; an exception here
        // makes doWork() report failure.
        appPrefsDataStore.setEnabled(DSUtil.isDeviceRooted(logger, dsAnalytics))
    }
}
