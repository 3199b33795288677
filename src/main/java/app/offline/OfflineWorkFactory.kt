package app.offline

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import com.dalvoza.offline.data.worker.CacheEnvelopeWorker
import com.dalvoza.offline.data.worker.CacheTemplateWorker
import jalreto.SyncQueues

/**
 * Factory for creating offline-related objects used in offline work management.
 */
class OfflineWorkFactory {
    
    /**
     * Gets the WorkManager instance for offline work management.
     * 
     * @param context The context whose application context is used
     * @return The WorkManager instance
     */
    fun getWorkManager(context: Context): WorkManager {
        // Passing the application context keeps a short-lived Activity context from being held by
        // WorkManager.
        return WorkManager.getInstance(context.applicationContext)
    }
    
    /**
     * Creates network constraints for offline work.
     * 
     * @return The Constraints object for network-connected work
     */
    fun createNetworkConstraints(): Constraints {
        // Work waits until any connected network is available; metered networks also qualify.
        return Constraints.Builder()
            .setRequiredNetworkType(NetworkType.CONNECTED)
            .build()
    }
    
    /**
     * Creates a OneTimeWorkRequestBuilder for CacheEnvelopeWorker.
     * 
     * @param networkConstraints The network constraints to apply
     * @return The OneTimeWorkRequestBuilder for envelope caching
     */
    fun createCacheEnvelopeRequest(networkConstraints: Constraints): OneTimeWorkRequest.Builder {
        // Returned unbuilt so callers can add more before build(); the tag lets this work be
        // queried or cancelled.
        return OneTimeWorkRequest.Builder(CacheEnvelopeWorker::class.java)
            .setConstraints(networkConstraints)
            .addTag("CacheEnvelopeWorker")
    }
    
    /**
     * Creates a OneTimeWorkRequestBuilder for CacheTemplateWorker.
     * 
     * @param networkConstraints The network constraints to apply
     * @return The OneTimeWorkRequestBuilder for template caching
     */
    fun createCacheTemplateRequest(networkConstraints: Constraints): OneTimeWorkRequest.Builder {
        // Same as the envelope request; the distinct tag keeps template work separable.
        return OneTimeWorkRequest.Builder(CacheTemplateWorker::class.java)
            .setConstraints(networkConstraints)
            .addTag("CacheTemplateWorker")
    }
    
    /**
     * Gets the offline sync dispatcher.
     * 
     * @return SyncQueues instance for offline operations
     */
    fun getDispatcher(): SyncQueues {
        // SyncQueues is an object, so every call returns the same instance.
        return SyncQueues
    }
}
