/*
 * Refreshes the signed-in user's billing plan and account in the background, then tells the app
 * about the change. enqueueWork schedules a one-time run that waits for a network connection.
 * doWork then calls refreshBillingInfo, which can also be called directly. The results are stored
 * on the DSApplication singleton, and a local broadcast with the plan-change action follows so
 * that listeners can read them from there.
 */
package com.dalvoza.ink.worker

import android.content.Context
import android.content.Intent
import android.database.sqlite.SQLiteReadOnlyDatabaseException
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import androidx.localbroadcastmanager.content.LocalBroadcastManager as LocalBroadcasts
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import app.envelope.AppLog
import app.envelope.BillingPlanUtils

class DSBillingPlanWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {
    override fun doWork(): Result {
        val application = DSApplication.getInstance()
        refreshBillingInfo(application)
        // Success is reported even when the refresh failed and was only logged, so WorkManager
        // never retries this request.
        return Result.success()
    }

    companion object {

        @JvmStatic
        fun enqueueWork() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()
            val request = OneTimeWorkRequestBuilder<DSBillingPlanWorker>()
                .setConstraints(constraints)
                .build()
            // Each call enqueues a new independent request.
            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .enqueue(request)
        }

        @JvmStatic
        fun refreshBillingInfo(application: DSApplication) {
            val user = application.getCurrentUser()
            // With no user, both cached values are cleared and nothing is fetched.
            if (user == null) {
                application.setAccount(null)
                application.setBillingPlan(null)
                return
            }
            // When the account ID is missing or equals the fixed string checked here, nothing is
            // fetched and the cached values are left unchanged.
            if (user.getAccountID() == null ||
                user.getAccountID().toString() == "00000000-0000-0000-0000-000000000000"
            )
                return

            try {
                // get() waits for the result. The plan is stored before the account is requested,
                // so if the account call throws, the new plan is kept while the account update and
                // the broadcast are skipped.
                val planResult = ForkliftResults.from(
                    DataAccessFactory.getFactory().accountManager(false)
                        .getBillingPlan(
                            user,
                            "2016-DocuSign-Mobile",
                            BillingPlanUtils.decryptBillingKey()
                        )
                )
                application.setBillingPlan(planResult.get())

                val accountResult = ForkliftResults.from(
                    DataAccessFactory.getFactory().accountManager(false)
                        .getAccount(user)
                )
                application.setAccount(accountResult.get())

                // Sent only after both the plan and the account have been stored.
                LocalBroadcasts.getInstance(application.applicationContext)
                    .sendBroadcast(Intent().setAction("com.dalvoza.ink.ACTION_PLAN_CHANGE"))
            } catch (e: ChainLoaderException) {
                // Both handled failures are logged and swallowed; any other exception propagates
                // out to doWork.
                AppLog.logErrorThrowable("DSBillingPlanWorker", "Exception in getting account and billing details", e)
            } catch (e: SQLiteReadOnlyDatabaseException) {
                AppLog.logErrorThrowable(
                    "DSBillingPlanWorker",
                    "Can't find DB. This is likely a result of a logout at " +
                        "the same time we were making this call.",
                    e
                )
            }
        }
    }
}
