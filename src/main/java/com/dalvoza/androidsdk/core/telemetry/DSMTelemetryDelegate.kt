package com.dalvoza.androidsdk.core.telemetry

import io.reactivex.schedulers.Schedulers

import android.content.Context
import android.text.TextUtils
import androidx.work.Constraints
import androidx.work.Data
import androidx.work.ExistingWorkPolicy
import androidx.work.NetworkType
import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkManager
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.delegates.DSMBaseDelegate
import com.dalvoza.androidsdk.core.disposables.CompositeDisposableHandler
import com.dalvoza.androidsdk.core.disposables.IDisposableHandler
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.telemetry.db.repository.TelemetryRepository
import com.dalvoza.androidsdk.core.telemetry.exceptions.DSMTelemetryException
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMCacheEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteBatchEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMDeleteEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetBatchEventsListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetEventListener
import com.dalvoza.androidsdk.core.telemetry.listeners.DSMGetEventsListener
import com.dalvoza.androidsdk.core.telemetry.models.DSMClientContext
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.telemetry.workers.TelemetryWorker
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import java.io.PrintWriter
import java.io.StringWriter
import java.util.Date
import java.util.HashMap
import java.util.Locale
import java.util.UUID
import java.util.concurrent.TimeUnit
import io.reactivex.CompletableObserver
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class DSMTelemetryDelegate : DSMBaseDelegate(), IDisposableHandler {

    private val compositeDisposableHandler = CompositeDisposableHandler()

    lateinit var environment: DSMTelemetryEnvironment

    var instrumentationKey: String? = null

    var application: String? = null

    private lateinit var context: Context
    private var telemetryRepository: TelemetryRepository? = null
    private var installedUncaughtExceptionHandler: Thread.UncaughtExceptionHandler? = null
    private var isFirstTimeSchedulingTelemetry = true
    private var telemetryEnabled = true
    private var isAppTelemetry = false

    @Throws(DSMCoreException::class)
    fun init(context: Context, instrumentationKey: String, environment: DSMTelemetryEnvironment) {
        this.instrumentationKey = instrumentationKey
        this.application = getAppName()
        this.environment = environment
        this.context = context
        this.isAppTelemetry = isAppTelemetry()
        telemetryRepository =
            DSMCore.getInstance().docuSignBaseDb?.telemetryEventDao()?.let {
                TelemetryRepository(
                    it,
                    isAppTelemetry
                )
            }
        if (telemetryRepository == null) {
            DSMLog.e(TAG, "Failed to create Telemetry repository")
        }
        // Keep the previous handler so crashes are still passed on; only cache when no telemetry handler was installed yet
        installedUncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler()
        if (installedUncaughtExceptionHandler !is TelemetryUncaughtExceptionHandler) {
            Thread.setDefaultUncaughtExceptionHandler(TelemetryUncaughtExceptionHandler(true))
        } else {
            Thread.setDefaultUncaughtExceptionHandler(TelemetryUncaughtExceptionHandler(false))
        }
    }

    fun enableTelemetry(telemetryEnabled: Boolean) {
        this.telemetryEnabled = telemetryEnabled
        if (!telemetryEnabled && (Thread.getDefaultUncaughtExceptionHandler() !is RelayUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(RelayUncaughtExceptionHandler())
        } else if (telemetryEnabled && (Thread.getDefaultUncaughtExceptionHandler() is RelayUncaughtExceptionHandler)) {
            Thread.setDefaultUncaughtExceptionHandler(TelemetryUncaughtExceptionHandler(installedUncaughtExceptionHandler !is TelemetryUncaughtExceptionHandler))
        }
    }

    fun isTelemetryEnabled(): Boolean {
        return telemetryEnabled
    }

    fun getSite(): String? {
        return environment.site
    }

    @Throws(DSMCoreException::class)
    fun setSite(site: String) {
        environment.site = site
        DSMCore.getInstance().secureStore?.setData("Site", site.toByteArray())
    }

    fun cacheEvent(event: DSMTelemetryEvent, listener: DSMCacheEventListener) {
        if (!telemetryEnabled) {
            listener.onError(DSMTelemetryException("105", "Telemetry not enabled"))
            return
        }
        telemetryRepository?.cacheEventSingle(event)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<String> {

                var cacheEventDisposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    cacheEventDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(eventId: String) {
                    cacheEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    if (isFirstTimeSchedulingTelemetry) {
                        scheduleAndSendTelemetry(INITIAL_DELAY)
                        isFirstTimeSchedulingTelemetry = false
                        listener.onSuccess(eventId)
                    } else {
                        checkAndScheduleTelemetry(eventId, listener)
                    }
                }

                override fun onError(e: Throwable) {
                    cacheEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    open fun getEventType(): String {
        return "DocuSign.Monitoring.AndroidSDKEvent"
    }

    open fun getAppName(): String {
        return APPLICATION
    }

    @Throws(DSMCoreException::class)
    fun cacheButtonTapEvent(envelopeId: String?, recipientId: String?, screenName: String, buttonText: String) {
        val propertiesMap = hashMapOf<String, String>()
        envelopeId?.let {
            propertiesMap["envelopeID"] = it
        }
        recipientId?.let {
            propertiesMap["recipientID"] = it
        }
        propertiesMap["accountID"] = DSMUtils.getAccountId()
        propertiesMap["screen_name"] = screenName
        propertiesMap["button"] = buttonText
        cacheTelemetryEvent(TelemetryEventCategory.BUTTON_TAP.category, TelemetryEventCategory.BUTTON_TAP.event, propertiesMap)
    }

    @Throws(DSMCoreException::class)
    fun cacheRestApiEvent(eventId: String?, apiPath: String?, method: String?, startTime: Long, endTime: Long, errorReason: String?, properties: Map<String, String>? = null) {
        val propertiesMap = hashMapOf<String, String>()
        propertiesMap["accountID"] = DSMUtils.getAccountId()
        apiPath?.let { propertiesMap["api_path"] = it }
        method?.let { propertiesMap["method"] = it }
        if (startTime > 0) {
            propertiesMap["start_time"] = DSMDateUtils.format(Date(startTime))
        }
        if (endTime > 0) {
            propertiesMap["end_time"] = DSMDateUtils.format(Date(endTime))
        }
        if (endTime > startTime) {
            propertiesMap["duration"] = (endTime - startTime).toString()
        }
        errorReason?.let {
            propertiesMap["error_reason"] = it
        }
        properties?.apply {
            propertiesMap.putAll(this)
        }
        cacheTelemetryEventWithTraceToken(TelemetryEventCategory.REST_API_CALLS.category, TelemetryEventCategory.REST_API_CALLS.event, eventId, propertiesMap)
    }

    @Throws(DSMCoreException::class)
    fun cachePerformanceMetricsEvent(apiName: String?, startTime: Long, endTime: Long) {
        val propertiesMap = hashMapOf<String, String>()
        apiName?.let {
            propertiesMap["api_name"] = it
        }
        if (startTime > 0) {
            propertiesMap["start_time"] = DSMDateUtils.format(Date(startTime))
        }
        if (endTime > 0) {
            propertiesMap["end_time"] = DSMDateUtils.format(Date(endTime))
        }
        if (endTime > startTime) {
            propertiesMap["duration"] = (endTime - startTime).toString()
        }
        propertiesMap["accountID"] = DSMUtils.getAccountId()
        cacheTelemetryEvent(
            TelemetryEventCategory.PERFORMANCE_MONITORING.category,
            TelemetryEventCategory.PERFORMANCE_MONITORING.event,
            propertiesMap
        )
    }

    fun cacheCrashTelemetryEvent(exception: Throwable) {
        val propertiesMap = hashMapOf<String, String>()
        val writer = StringWriter()
        val printWriter = PrintWriter(writer)
        exception.printStackTrace(printWriter)
        var stacktrace = writer.toString()
        if (!TextUtils.isEmpty(stacktrace)) {
            if (stacktrace.length > 2048) {
                stacktrace = stacktrace.substring(0, 2048)
            }
            propertiesMap["error_reason"] = stacktrace
        }
        if (!telemetryEnabled) {
            return
        }
        val event = newTelemetryEvent(
            TelemetryEventCategory.CRASH.category,
            TelemetryEventCategory.CRASH.event,
            propertiesMap,
            UUID.randomUUID().toString()
        )
        try {
            telemetryRepository?.cacheEventSingle(event)?.subscribeOn(Schedulers.io())?.blockingGet()
        } catch (ex: Throwable) {
            DSMLog.e(TAG, "Failed to cache crash event")
        }
    }

    @Generated
    fun cacheTelemetryEvent(category: String, event: String, dataMap: HashMap<String, String>) {
        cacheEvent(
            newTelemetryEvent(category, event, dataMap, UUID.randomUUID().toString()), object : DSMCacheEventListener {
                override fun onSuccess(id: String) {
                    DSMLog.d(TAG, "Telemetry caching event successful")
                }

                override fun onError(exception: DSMTelemetryException) {
                    DSMLog.e(TAG, exception)
                }

            })
    }

    @Generated
    private fun cacheTelemetryEventWithTraceToken(category: String, event: String, id: String?, dataMap: HashMap<String, String>) {
        cacheEvent(
            newTelemetryEvent(category, event, dataMap, id), object : DSMCacheEventListener {
                override fun onSuccess(id: String) {
                    DSMLog.d(TAG, "Telemetry caching event successful")
                }

                override fun onError(exception: DSMTelemetryException) {
                    DSMLog.e(TAG, exception)
                }

            })
    }

    /**
     * An event of this app and environment; the common properties are added to dataMap.
     */
    private fun newTelemetryEvent(category: String, event: String, dataMap: HashMap<String, String>, id: String?): DSMTelemetryEvent {
        dataMap.putAll(getCommonProperties(context))
        val clientContext = DSMClientContext(environment.environment, getKazmonSite(), application)
        return DSMTelemetryEvent(clientContext, category, event, getEventType(), dataMap, DSMUtils.getAppVersion(context), id)
    }

    @Generated
    private fun getKazmonSite(): String? {
        var site: String? = null
        val matchingSiteList = DSMTelemetryEnvironment.Site.values().filter {
            it.name == environment.site
        }
        if (matchingSiteList.isNotEmpty()) {
            site = matchingSiteList.first().kazmonSite
        } else {
            DSMCore.getInstance().secureStore?.getData("Site")?.apply {
                val siteName = String(this)
                val savedSiteList = DSMTelemetryEnvironment.Site.values().filter {
                    it.name == siteName
                }
                if (savedSiteList.isNotEmpty()) {
                    site = savedSiteList.first().kazmonSite
                }
            }
        }
        return site
    }

    @Generated
    private fun getCommonProperties(context: Context): Map<String, String> {
        val propertiesMap = hashMapOf<String, String>()
        com.dalvoza.androidsdk.core.util.DSMNetworkUtils.getInstance().getNetworkAndAvailability()
            .apply {
                propertiesMap["NetworkMode"] = type
                propertiesMap["SubNetworkMode"] = subType
                propertiesMap["Connectivity"] =
                    if (available) "online" else "offline"
                propertiesMap["IsFastNetworkConnection"] =
                    isFastConnection.toString()
                propertiesMap["SignalLevel"] =
                    com.dalvoza.androidsdk.core.util.DSMNetworkUtils.getInstance().getSignalLevel(
                        context, this
                    ).toString()
                propertiesMap["UpStreamLinkSpeedKbps"] =
                    upStreamLinkSpeedInKbps.toString()
                propertiesMap["DownStreamLinkSpeedKbps"] =
                    downStreamLinkSpeedInKbps.toString()
            }
        propertiesMap["Device"] = DSMUtils.getDeviceName()
        propertiesMap["AndroidVersion"] = DSMUtils.getAndroidVersion()
        propertiesMap["SDKVersion"] = DSMUtils.getSDKVersion()
        propertiesMap["PackageName"] = DSMUtils.getPackageName(context)
        propertiesMap["AccountID"] = DSMUtils.getAccountId()
        propertiesMap["AccountName"] = DSMUtils.getAccountNameWithNoEmail()
        propertiesMap["AppInstanceID"] = DSMUtils.getAppInstanceId()
        propertiesMap["Site"] = getSite().orEmpty()
        propertiesMap["TimeOfEvent"] = DSMDateUtils.format(Date())
        propertiesMap["Locale"] = Locale.getDefault().language
        propertiesMap["IntegratorKey"] = DSMUtils.getIntegratorKey()
        DSMUtils.getDeviceRAMInfo(DSMCore.getInstance().context).apply {
            propertiesMap["device_memory"] = first
            propertiesMap["device_low_memory"] = second
        }
        return propertiesMap
    }

    fun checkAndScheduleTelemetry(eventId: String, listener: DSMCacheEventListener) {
        telemetryRepository?.isSendingTelemetryScheduledSingle(DSMCore.getInstance().context)
            ?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<Boolean> {
                var telemetryScheduledDisposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    telemetryScheduledDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(isTelemetryScheduled: Boolean) {
                    telemetryScheduledDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    if (!isTelemetryScheduled) {
                        scheduleAndSendTelemetry(SCHEDULED_DELAY)
                    }
                    listener.onSuccess(eventId)
                }

                override fun onError(e: Throwable) {
                    telemetryScheduledDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while checking and scheduling telemetry worker")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    private fun scheduleAndSendTelemetry(initialDelay: Long) {
        val constraints =
            Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build()
        val inputData =
            Data.Builder()
                .putString("InstrumentationKey", instrumentationKey)
                .putBoolean("IsAppEvent", isAppTelemetry).build()
        val telemetryWorkRequest: OneTimeWorkRequest = OneTimeWorkRequestBuilder<TelemetryWorker>()
            .setConstraints(constraints).setInitialDelay(initialDelay, TimeUnit.SECONDS).setInputData(
                inputData
            ).addTag(
                "TELEMETRY_WORKER_ID"
            ).build()
        WorkManager.getInstance(context).enqueueUniqueWork(
            "TELEMETRY_WORKER_ID",
            ExistingWorkPolicy.REPLACE,
            telemetryWorkRequest
        )
    }

    fun getAllEvents(listener: DSMGetEventsListener) {
        telemetryRepository?.getAllEventsSingle()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<List<DSMTelemetryEvent>> {
                var getEventsDisposable: Disposable? = null
                override fun onSubscribe(d: Disposable) {
                    getEventsDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(telemetryEventList: List<DSMTelemetryEvent>) {
                    getEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Retrieved Events successfully")
                    listener.onSuccess(telemetryEventList)
                }

                override fun onError(e: Throwable) {
                    getEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while retrieving events")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    fun deleteAllEvents(listener: DSMDeleteEventsListener) {
        telemetryRepository?.deleteAllEventsCompletable()?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : CompletableObserver {
                var deleteEventsDisposable: Disposable? = null
                override fun onSubscribe(d: Disposable) {
                    deleteEventsDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onComplete() {
                    deleteEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Deleted Events successfully")
                    listener.onSuccess()
                }

                override fun onError(e: Throwable) {
                    deleteEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while deleting events")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    fun getEvent(eventId: String, listener: DSMGetEventListener) {
        telemetryRepository?.getEventSingle(eventId)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<DSMTelemetryEvent> {
                var getEventDisposable: Disposable? = null
                override fun onSubscribe(d: Disposable) {
                    getEventDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(telemetryEvent: DSMTelemetryEvent) {
                    getEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Retrieved Event successfully")
                    listener.onSuccess(telemetryEvent)
                }

                override fun onError(e: Throwable) {
                    getEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while retrieving event")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    fun deleteEvent(eventId: String, listener: DSMDeleteEventListener) {
        telemetryRepository?.deleteEventSingle(eventId)?.subscribeOn(Schedulers.io())
            ?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribeOn(Schedulers.io())?.observeOn(AndroidSchedulers.mainThread())
            ?.subscribe(object : SingleObserver<String> {
                var deleteEventDisposable: Disposable? = null
                override fun onSubscribe(d: Disposable) {
                    deleteEventDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(deletedEventId: String) {
                    deleteEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Deleted Event successfully")
                    listener.onSuccess(deletedEventId)
                }

                override fun onError(e: Throwable) {
                    deleteEventDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while deleting event")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    fun deleteBatchEvents(listener: DSMDeleteBatchEventsListener) {
        telemetryRepository?.deleteBatchEventsCompletable(BATCH_LIMIT)?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.newThread())
            ?.subscribe(object : CompletableObserver {
                var deleteEventsDisposable: Disposable? = null
                override fun onSubscribe(d: Disposable) {
                    deleteEventsDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onComplete() {
                    deleteEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Deleted Events successfully")
                    listener.onSuccess()
                }

                override fun onError(e: Throwable) {
                    deleteEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while deleting events")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    fun getBatchEvents(listener: DSMGetBatchEventsListener) {
        telemetryRepository?.getBatchEventsSingle(BATCH_LIMIT)?.subscribeOn(Schedulers.io())
            ?.observeOn(Schedulers.newThread())
            ?.subscribe(object : SingleObserver<List<DSMTelemetryEvent>> {
                var getBatchEventsDisposable: Disposable? = null

                override fun onSubscribe(d: Disposable) {
                    getBatchEventsDisposable = d
                    addDisposableToCompositeDisposable(d)
                }

                override fun onSuccess(telemetryEventList: List<DSMTelemetryEvent>) {
                    getBatchEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.d(TAG, "Retrieved Events successfully")
                    listener.onSuccess(telemetryEventList)
                }

                override fun onError(e: Throwable) {
                    getBatchEventsDisposable?.let {
                        removeDisposableFromCompositeDisposable(it)
                    }
                    DSMLog.e(TAG, "Error occurred while retrieving batch events")
                    if (e is DSMTelemetryException) {
                        listener.onError(e)
                    }
                }

            })
    }

    abstract fun isAccessTokenOrApiPasswordValid(): Single<Boolean>

    override fun clearAllDisposables() {
        compositeDisposableHandler.clearAllDisposables()
    }

    override fun removeDisposableFromCompositeDisposable(disposable: Disposable): Boolean {
        return compositeDisposableHandler.removeDisposableFromCompositeDisposable(disposable)
    }

    override fun addDisposableToCompositeDisposable(disposable: Disposable) {
        compositeDisposableHandler.addDisposableToCompositeDisposable(disposable)
    }

    open fun isAppTelemetry(): Boolean {
        isAppTelemetry = false
        return isAppTelemetry
    }


    @Generated
    inner class RelayUncaughtExceptionHandler : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            installedUncaughtExceptionHandler?.uncaughtException(t, e)
        }
    }

    @Generated
    inner class TelemetryUncaughtExceptionHandler(private val cache: Boolean) : Thread.UncaughtExceptionHandler {
        override fun uncaughtException(t: Thread, e: Throwable) {
            if (cache) {
                DSMLog.e(TAG, e.message ?: "Exception occurred")
                cacheCrashTelemetryEvent(e)
            }
            installedUncaughtExceptionHandler?.uncaughtException(t, e)
        }
    }

    companion object {
        const val BATCH_LIMIT = 20
        const val INITIAL_DELAY = 1L
        const val SCHEDULED_DELAY = 30L
        private val TAG: String = DSMTelemetryDelegate::class.java.simpleName
        private const val APPLICATION = "AndroidSDK"
    }
}
