/*
 * Fetches the signing resources of the account's signing-default brand in the background and
 * records when none could be loaded. doWork first checks, on the io scheduler, whether the user
 * has downloaded envelopes or templates. Only then does it read the account brands and, for the
 * first brand marked signing default, fetch and save that brand's signing resources. The worker
 * thread blocks on a one-count latch until the subscriber finishes. isBrandLoaded, set inside the
 * callback, decides afterwards whether the brand-available flag is turned off.
 */
package com.dalvoza.ink.worker

import android.content.Context
import androidx.work.Constraints
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.Setting
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.envelope.AppLog
import app.envelope.ListUtils
import app.prefs2.SharedPrefsFactory
import java.util.concurrent.CountDownLatch
import rx.SingleSubscriber
import rx.schedulers.Schedulers

class DSGetBrandsWorker(appContext: Context, workerParams: WorkerParameters) :
    Worker(appContext, workerParams) {

    private val tag = DSGetBrandsWorker::class.java.simpleName

    override fun doWork(): Result {
        val currentUser = DSApplication.getInstance().getCurrentUser()

        // do nothing for pre-activated user
        if (currentUser == null || currentUser.getM_IsAwaitingActivation()) {
            // A missing user or one awaiting activation ends in failure with no preference
            // changes.
            return Result.failure()
        }
        // Written on the io thread inside the subscriber and read only after the latch releases.
        var isBrandLoaded = false
        // Every path through onError and onSuccess counts down exactly once, and that lets await()
        // below return. A path that skipped the countdown would leave this worker blocked.
        val latch = CountDownLatch(1)

        // True if either check reports downloaded content; for example, envelopes true and
        // templates false give true.
        DSUtil.userHasDownloadedEnvelopesSingle().zipWith(
            DSUtil.userHasDownloadedTemplatesSingle(),
            { t1: Boolean, t2: Boolean -> t1 || t2 }
        )
            .subscribeOn(Schedulers.io())
            .observeOn(Schedulers.io())
            .subscribe(
                object : SingleSubscriber<Boolean>() {
                    override fun onError(e: Throwable?) {
                        // On error the branding steps are skipped and isBrandLoaded stays false,
                        // so the flag is cleared after the latch.
                        FirebaseCrashlytics.getInstance().log(
                            tag +
                                "DBException, Could not check for downloaded templates"
                        )
                        latch.countDown()
                    }

                    override fun onSuccess(hasDownloadedContent: Boolean?) {
                        // download account branding
                        if (hasDownloadedContent != null && hasDownloadedContent) {
                            val prefs =
                                SharedPrefsFactory.generalSettingsStore(applicationContext)
                            // When the preference says not to load brands, nothing is fetched, and
                            // the available flag is still set to false afterwards.
                            if (!prefs.shouldLoadAccountBrands()) {
                                latch.countDown()
                                return
                            }
                            try {
                                val accountBrands =
                                    ForkliftResults.from(
                                        DataAccessFactory
                                            .getFactory()
                                            .settingsManager()
                                            .getAccountBrands(currentUser)
                                    )
                                        .get()
                                // With no brands there is nothing to save, and the available flag
                                // is then cleared.
                                if (ListUtils.isNullOrEmpty(accountBrands)) {
                                    latch.countDown()
                                    return
                                }
                                for (accountBrand in accountBrands!!) {
                                    // Only brands marked signing default are considered, and the
                                    // loop stops at the first such brand whether or not its
                                    // resources load.
                                    if (!accountBrand.isSigningDefault) {
                                        continue
                                    }
                                    val accountBrandSettings =
                                        ForkliftResults
                                            .from(
                                                DataAccessFactory.getFactory()
                                                    .settingsManager()
                                                    .getAccountBrandSigningResources(
                                                        currentUser,
                                                        accountBrand.brandId
                                                    )
                                            )
                                            .get()
                                    // Empty resources for that brand end the search instead of
                                    // moving on to later brands.
                                    if (ListUtils.isNullOrEmpty(accountBrandSettings)) {
                                        break
                                    }
                                    Setting.saveAccountBrandSettings(
                                        applicationContext,
                                        accountBrandSettings
                                    )
                                    // Set only after the settings were saved, so a failed save
                                    // leaves it false.
                                    isBrandLoaded = true
                                    break
                                }
                            } catch (e: Exception) {
                                // Any failure in the fetch or the save is logged and treated as no
                                // brand loaded.
                                AppLog.logErrorThrowable(
                                    tag,
                                    "Failed to make the getBrandResource XML " +
                                        "call. File probably doesn't exist.",
                                    e
                                )
                            }
                        }
                        latch.countDown()
                    }
                }
            )
        // Blocks the worker thread until the subscriber counts down.
        latch.await()
        if (!isBrandLoaded) {
            // This worker only ever clears the flag. When a brand was saved, it leaves the stored
            // value as it was.
            SharedPrefsFactory.generalSettingsStore(applicationContext).setAccountBrandAvailable(false)
        }
        // Success is returned even when no brand was loaded, so WorkManager does not retry.
        return Result.success()
    }

    companion object {
        /**
         * enqueue [DSGetBrandsWorker]
         */
        fun enqueueWork() {
            val constraints = Constraints.Builder()
                .setRequiredNetworkType(NetworkType.CONNECTED)
                .build()

            val request = OneTimeWorkRequestBuilder<DSGetBrandsWorker>()
                .setConstraints(constraints)
                .build()

            // Each call enqueues another independent request.
            WorkManager.getInstance(DSApplication.getInstance().applicationContext)
                .enqueue(request)
        }
    }
}
