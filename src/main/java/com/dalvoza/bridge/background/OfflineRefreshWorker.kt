/*
 * Refreshes the envelopes cached by the offline signing SDK when the network is available.
 * schedule() enqueues a one-time request that needs a connected network. doWork() first points the
 * session bridge at the REST host saved in the host store. It then refreshes cached envelopes only
 * if a user is signed in and the offline signing feature is cached.
 */
package com.dalvoza.bridge.background

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.common.DSApplication
import app.config.FeatureFlag
import app.offline4.OfflineBridge
import storage.prefs.UserSessions
import app.session.SessionBridge

/**
 * OfflineRefreshWorker refreshes cached envelopes in offline sdk
 */
class OfflineRefreshWorker(private val context: Context, workerParams: WorkerParameters) : Worker(context, workerParams) {

    companion object {
        @JvmStatic
        fun schedule() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val offlineRefreshWorker =
                OneTimeWorkRequestBuilder<OfflineRefreshWorker>()
                    .addTag(OfflineRefreshWorker::class.java.simpleName)
                    .setConstraints(constraints)
                    .build()

            val workManager = WorkManager.getInstance(DSApplication.getInstance().applicationContext)
            workManager.enqueue(offlineRefreshWorker)
        }
    }

    override fun doWork(): Result {
        try {
            // The environment is applied before the user check, so this happens even when no
            // refresh follows.
            SessionBridge.applyEnvironment(
                UserSessions.getHostStore(context).getRestHostName())
            //don't run when user is logged out
            DSApplication.getInstance()?.apply {
                // Both a current user and the cached OFFLINE_SIGNING_SDK flag are required. A
                // missing application instance skips the whole block.
                if (getCurrentUser() != null && getDsFeature().isCached(FeatureFlag.OFFLINE_SIGNING_SDK)) {
                    OfflineBridge.refreshCachedEnvelopes()
                }
            }
        } catch (t: Throwable) {
        }

        // Errors are swallowed above, so every run reports success and WorkManager never retries
        // it.
        return Result.success()
    }
}
