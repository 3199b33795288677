/*
 * Creates the multiple-account MSAL public client application from the raw msal_config resource
 * inside a coroutine worker. Requests come from WorkRequestFactory.msalRequest(), which tags them
 * with tag, and are submitted through enqueue(). doWork() starts creation, and a private listener
 * logs the outcome under the same tag.
 */
package com.dalvoza.bridge.background

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import androidx.work.WorkerParameters
import com.dalvoza.ink.R
import com.microsoft.identity.client.IMultipleAccountPublicClientApplication
import com.microsoft.identity.client.IPublicClientApplication
import com.microsoft.identity.client.PublicClientApplication
import com.microsoft.identity.client.exception.MsalException
import app.envelope.AppLog

class MSALWorker(
    private val context: Context,
    workerParams: WorkerParameters
) : CoroutineWorker(context, workerParams) {

    companion object {
        /**
         * Shared by the factory's request tag and the listener's log lines.
         */
        val tag: String = MSALWorker::class.java.simpleName

        @JvmStatic
        fun enqueue(
            workManager: WorkManager,
            msalWorkerRequest: OneTimeWorkRequest.Builder
        ) {
            workManager.enqueue(msalWorkerRequest.build())
        }
    }

    override suspend fun doWork(): Result {
        return try {
            // The worker's result depends only on whether this call throws. Whether creation
            // succeeds or fails is reported later to the listener, not to the worker's result.
            PublicClientApplication.createMultipleAccountPublicClientApplication(
                context,
                R.raw.msal_config,
                MsalCreationListener()
            )
            Result.success()
        } catch (t: Throwable) {
            Result.failure()
        }
    }

    private class MsalCreationListener :
        IPublicClientApplication.IMultipleAccountApplicationCreatedListener {
        override fun onCreated(application: IMultipleAccountPublicClientApplication?) {
            // A null application produces no log entry.
            application?.let {
                AppLog.logInfo(tag, "MSAL application created successfully")
            }
        }

        override fun onError(exception: MsalException?) {
            // Falls back to a fixed message when the exception or its message is null.
            val message =
                exception?.message ?: "Error occurred while creating MSAL application using MSAL Config"
            AppLog.logError(tag, message)
            ListenableWorker.Result.failure()
        }
    }
}
