/*
 * Runs a background sync that downloads account, user and custom settings through the settings
 * manager and stores them. Separately, it refreshes the environment-savings figures at most once a
 * week. Callers enqueue it through the companion functions, which pass two boolean flags as input
 * data under one unique work name. doWork reads those flags to decide whether to bypass the
 * 60-second debounce. Both timers live in the settings debounce store. Each is written only after
 * its own calls succeed, so a failed run is not debounced on the next execution.
 */
package com.dalvoza.ink.worker

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import androidx.work.Worker
import androidx.work.WorkerParameters
import com.dalvoza.bizobj.Setting
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import java.util.Date
import app.envelope.AppLog
import app.prefs2.SharedPrefsFactory
import app.settings.applySettings

/**
 * Fetches and stores the account, user and custom settings. Enqueue this work item through
 * [UserSettingsWorker.requestSync] or [UserSettingsWorker.requestSyncWithOptions].
 *
 * Unless the execution is forced, the settings calls are debounced.
 */
class UserSettingsWorker(appContext: Context, workerParams: WorkerParameters) : Worker(appContext, workerParams) {
    /**
     * TAG doubles as the unique work name, so every request from this companion competes for the
     * same slot.
     */
    companion object {
        val TAG: String = UserSettingsWorker::class.java.simpleName

        @JvmStatic
        fun requestSync(registerWithFcm: Boolean) {
            requestSyncWithOptions(registerWithFcm, false)
        }

        /**
         * Requires a connected network. Because the work is unique with ExistingWorkPolicy.KEEP, a
         * call made while an earlier request is still enqueued or running is dropped along with
         * its flags, and doWork sees the earlier request's input data.
         */
        @JvmStatic
        fun requestSyncWithOptions(registerWithFcm: Boolean, isSettingUpdate: Boolean) {
            val constraints = Constraints.Builder()
                    .setRequiredNetworkType(NetworkType.CONNECTED)
                    .build()

            val dataBuilder = Data.Builder()
            dataBuilder.putBoolean("com.dalvoza.ink.ACTION_SETTING_CHANGED", isSettingUpdate)
            // The key is only written when true; doWork reads a missing key as false, so leaving
            // it out has the same effect.
            if (registerWithFcm) dataBuilder.putBoolean("com.dalvoza.ink.ACTION_START_FCM_REGISTER", true)

            val request: OneTimeWorkRequest = OneTimeWorkRequestBuilder<UserSettingsWorker>()
                    .setConstraints(constraints)
                    .setInputData(dataBuilder.build())
                    .build()

            WorkManager.getInstance(DSApplication.getInstance()
                    .applicationContext)
                    .enqueueUniqueWork(TAG, ExistingWorkPolicy.KEEP, request)
        }
    }

    /**
     * Called right after account settings are saved and before user settings are fetched, so a
     * failure later in the same run still leaves the refresh-required flag cleared.
     */
    private fun resetUserSettingsFlag() {
        val store = SharedPrefsFactory.generalSettingsStore(DSApplication.getInstance())
        store.setRefreshRequired(false)
    }

    override fun doWork(): Result {
        val user = DSApplication.getInstance().currentUser
        // No user, or a user still awaiting activation, fails the work before any network call.
        if (user == null || user.m_IsAwaitingActivation) {
            return Result.failure()
        }

        val token = user.oAuthToken
        // A token carrying an error code also fails the work; a null token passes this check.
        if (token?.errorCode != null) {
            return Result.failure()
        }

        val shouldRegisterWithFcm = inputData.getBoolean("com.dalvoza.ink.ACTION_START_FCM_REGISTER", false)
        val isSettingUpdate = inputData.getBoolean("com.dalvoza.ink.ACTION_SETTING_CHANGED", false)
        // Either flag forces the settings fetch regardless of the debounce.
        val forceExecution = shouldRegisterWithFcm || isSettingUpdate

        val lastExecuted = SharedPrefsFactory.settingsDebounceStore(applicationContext).lastSyncTime
        val now = Date().time
        val difference = now - lastExecuted
        AppLog.logDebug(TAG, "Last executed: $lastExecuted, Current time: $now, Difference: $difference")

        // Example: last sync at 1,000,000 and now at 1,045,000 gives a difference of 45,000 ms, so
        // an unforced run skips the fetch. At 1,061,000 the difference is 61,000 and the fetch
        // runs. A stored 0 means no sync has been recorded.
        if (forceExecution || lastExecuted == 0L || difference > 60000L) {
            AppLog.logDebug(TAG, "Debounce time (60000) is < $difference, so getting all the settings and forceExecute is $forceExecution")
            try {
                val accountSettings = ForkliftResults.from(DataAccessFactory.getFactory().settingsManager().getAccountSettings(user)).getResult()
                Setting.saveAccountSettings(applicationContext, accountSettings)

                resetUserSettingsFlag()

                val userSettings = ForkliftResults.from(DataAccessFactory.getFactory().settingsManager().getUserSettings(user)).getResult()
                userSettings!!.applySettings(applicationContext)

                val customSettings = ForkliftResults.from(DataAccessFactory.getFactory().settingsManager().getUserCustomSettings(user)).getResult()
                Setting.saveUserCustomSettings(applicationContext, customSettings)

                DSGetBrandsWorker.enqueueWork()
                Setting.loadPermissionProfiles(applicationContext, user)
                // Written last, so a ChainLoaderException from any step above keeps the old
                // timestamp, and the next unforced run fetches again.
                SharedPrefsFactory.settingsDebounceStore(applicationContext).setLastSyncTime(Date().time)
            } catch (e: ChainLoaderException) {
                AppLog.logErrorThrowable(TAG, "Failed to make at least one of the getSettings calls...", e)
            }

            // Forced runs broadcast even when the fetch failed and the error was only logged.
            if (forceExecution) {
                val intent = Intent()
                if (shouldRegisterWithFcm) {
                    intent.putExtra("com.dalvoza.ink.USER_SETTINGS_UPDATE_UPDATE_FCM_REGISTER", true)
                }
                intent.setAction("com.dalvoza.ink.ACTION_FETCHED_USER_SETTINGS")
                LocalBroadcastManager.getInstance(applicationContext).sendBroadcast(intent)
            }
        } else {
            AppLog.logDebug(TAG, "Debounce time (60000) is >= $difference, so NOT getting all the settings")
        }

        val lastExecutedEnvironmentSavingsAPI = SharedPrefsFactory.settingsDebounceStore(applicationContext).lastUpdateTime
        AppLog.logDebug(TAG, "Last executed Environment Savings API: $lastExecutedEnvironmentSavingsAPI, Current time: $now, Difference: ${now - lastExecutedEnvironmentSavingsAPI}")

        // Reuses the now taken for the debounce check. Example: a gap of 700,000,000 ms is 700,000
        // s, above 604,800, so the savings call runs; integer division drops any partial second.
        if (lastExecutedEnvironmentSavingsAPI == 0L || (now - lastExecutedEnvironmentSavingsAPI) / 1000 > 604800) { // 604800 = one week
            try {
            val entity = ForkliftResults.from(DataAccessFactory.getFactory().accountManager(false).postEnvironmentSavings(user)).getResult()
            val wood = entity.AllTime?.woodTons
            val water = entity.AllTime?.waterGallons
            AppLog.logDebug(TAG, "Wood: ${wood.toString()} Water ${water.toString()}")

            // Missing all-time figures are stored as 0.
            SharedPrefsFactory.generalSettingsStore(applicationContext).setEnvironmentalWoodTons(wood?.toFloat() ?: 0.0f)
            SharedPrefsFactory.generalSettingsStore(applicationContext).setEnvironmentalWaterGallons(water?.toFloat() ?: 0.0f)
            SharedPrefsFactory.settingsDebounceStore(applicationContext).setLastUpdateTime(Date().time)
            } catch (e: ChainLoaderException) {
                AppLog.logErrorThrowable(TAG, "Failed to make the environment savings call...", e)
            }
        }

        // Settings and savings errors caught above are only logged, so the work reports success
        // after them.
        return Result.success()
    }
}
