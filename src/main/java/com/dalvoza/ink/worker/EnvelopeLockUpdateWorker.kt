/*
 * Refreshes the lock on the app's current envelope after a scheduled delay. The companion enqueues
 * a tagged one-time request, delayed by the lock's scheduledTime in milliseconds, and cancels all
 * requests with that tag. doWork needs a current envelope, user and lock, calls the lock manager
 * to update the lock, and passes the result to the application.
 */
package com.dalvoza.ink.worker

import android.content.Context
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.EnvelopeLock
import com.dalvoza.bizobj.ErrorDetails
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import app.envelope.AppLog
import java.util.concurrent.TimeUnit

/**
 * Updates the lock of the current envelope after a scheduled delay.
 */
class EnvelopeLockUpdateWorker(appContext: Context, workerParams: WorkerParameters) :
  Worker(appContext, workerParams) {
  companion object EnvelopeLockUpdateCompanion {
    @JvmStatic
    fun cancelLockUpdates() {
      WorkManager.getInstance(DSApplication.getInstance().applicationContext)
          .cancelAllWorkByTag("EnvelopeLockUpdateWorker")
    }

    @JvmStatic
    fun scheduleLockUpdate(envelopeLock: EnvelopeLock) {
      // scheduledTime is used as a delay in milliseconds from the time of enqueueing.
      val envelopeLockUpdateWorkRequest =
          OneTimeWorkRequestBuilder<EnvelopeLockUpdateWorker>().setInitialDelay(
              envelopeLock.scheduledTime, TimeUnit.MILLISECONDS
          ).addTag("EnvelopeLockUpdateWorker").build()
      WorkManager.getInstance(DSApplication.getInstance().applicationContext)
          .enqueue(envelopeLockUpdateWorkRequest)
    }
  }

  private val logTag = EnvelopeLockUpdateWorker::class.java.simpleName

  override fun doWork(): ListenableWorker.Result {
    // If the envelope, user or lock is missing, the worker returns failure and WorkManager does
    // not retry it.
    val existingEnvelope = DSApplication.getInstance().envelopeCache.currentEnvelope
        ?: return ListenableWorker.Result.failure()
    val user = DSApplication.getInstance().currentUser ?: return ListenableWorker.Result.failure()
    val envelopeLock = existingEnvelope.envelopeLock ?: return ListenableWorker.Result.failure()

    var updatedEnvelopeLock: EnvelopeLock
    try {
      updatedEnvelopeLock =
        ForkliftResults.from(
            DataAccessFactory.getFactory().envelopeLockManager(false).updateEnvelopeLock(
                existingEnvelope.id, user, envelopeLock
            )
        ).value
    } catch (e: ChainLoaderException) {
      AppLog.logErrorThrowable(logTag, "Unable to update EnvelopeLock", e)
      // On an update error the existing lock object gets an empty ErrorDetails and is still passed
      // to the application below.
      updatedEnvelopeLock = existingEnvelope.envelopeLock
      updatedEnvelopeLock.setErrorDetails(ErrorDetails())
    }

    DSApplication.getInstance().updateCurrentEnvelopeWithLock(updatedEnvelopeLock)
    return ListenableWorker.Result.success()
  }
}
