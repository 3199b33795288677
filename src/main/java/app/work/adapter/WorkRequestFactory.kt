/*
 * Builds unstarted one-time WorkManager requests for the sync and envelope download workers, each
 * tagged and given the caller's constraints, which the caller then builds and enqueues.
 */
package app.work.adapter

import androidx.work.Constraints
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import com.dalvoza.ink.worker.DSSyncWorker
import com.dalvoza.ink.worker.EnvelopeDownloadWorker

class WorkRequestFactory {

    fun createSyncRequest(
        networkConstraints: Constraints
    ): OneTimeWorkRequest.Builder {
        return OneTimeWorkRequestBuilder<DSSyncWorker>()
            .addTag(DSSyncWorker.TAG)
            .setConstraints(networkConstraints)
    }

    fun createDownloadRequest(networkConstraints: Constraints): OneTimeWorkRequest.Builder {
        return OneTimeWorkRequestBuilder<EnvelopeDownloadWorker>()
            .addTag("EnvelopeDownloadWorker")
            .setConstraints(networkConstraints)
    }
}
