/*
 * Holds the state behind a transactions web view screen: environment-based URLs, the user agent,
 * an account cookie, a pending file-chooser callback and the current path. startLoading marks
 * loading as true and launches a repository call for the console link of the current path. The
 * result goes to the console link, loading and error LiveData that the screen observes. The
 * handoff and web view error methods report events to analytics and telemetry. setPath must be
 * called before startLoading, because the fetch reads path when it runs.
 */
package com.dalvoza.transactions.ui.viewmodel

import android.app.Application
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dalvoza.transactions.ui.data.TransactionsEventData
import c4.TrackingEvent
import d5.AppVersion
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import i4.AnalyticsCategory
import i4.AnalyticsEvent
import i4.AnalyticsEventType
import i4.AnalyticsParam
import kb.TransactionsRepository
import kotlinx.coroutines.launch
import m5.ApiResult
import mb.TransactionAction
import o5.UserInfo
import o8.EnvironmentConfig
import java.util.Calendar
import java.util.HashMap

class TransactionsViewModel(
    private val application: Application,
    private val repository: TransactionsRepository,
    private val userInfo: UserInfo,
    private val dsLogger: DsLogger,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry
) : ViewModel() {

    /**
     * simpleName is null for anonymous classes, so a fixed fallback keeps the tag non-null; the
     * error log in fetchConsoleLink uses it.
     */
    private val tag = TransactionsViewModel::class.simpleName ?: "Transactions"

    private val consoleLinkData = MutableLiveData<String>()
    /**
     * Starts as "/" and is only changed by setPath; fetchConsoleLink reads it.
     */
    private var path = "/"
    private val errorMessageData = MutableLiveData<String>()

    /**
     * The view model only stores the chooser callback and params between setFileCallback and
     * getFileCallback; it never invokes the callback itself.
     */
    private var fileCallback: ValueCallback<Array<Uri>>? = null
    private var fileChooserParams: WebChromeClient.FileChooserParams? = null
    private var accountSelected = false
    private val userAgent = "ExampleApp/${AppVersion.instance.versionName()}"
    /**
     * getAccountCookie appends the current account ID to this prefix, so account 123 gives
     * "trx-host-selected-account=123". With no current user, the template writes the literal text
     * "null".
     */
    private val accountCookiePrefix = "trx-host-selected-account="
    private val loading = MutableLiveData<Boolean>()
    private var consoleLink: String? = null

    fun trackHandoffEvent(transactionsEventData: TransactionsEventData) {
        val eventParams = HashMap<AnalyticsParam, String?>()
        // Known action names become display labels. Any other name, including null, passes through
        // unchanged.
        val trackEventName = when (transactionsEventData.eventName) {
            TransactionAction.ACTION_ENVELOPE_DETAILS.eventName -> "View Full Envelope Details"
            TransactionAction.ACTION_OPEN_IN_PREPARE.eventName -> "Open draft"
            TransactionAction.ACTION_COPY.eventName -> "Copy"
            TransactionAction.ACTION_CORRECT.eventName -> "Correct"
            TransactionAction.ACTION_SIGN.eventName -> "Sign"
            TransactionAction.ACTION_VIEW.eventName -> "View"
            else -> transactionsEventData.eventName
        }
        eventParams[AnalyticsParam.Handoff_Event] = trackEventName
        eventParams[AnalyticsParam.Room_Id] = transactionsEventData.roomId
        // Only the presence of an envelope id is reported, not its value
        eventParams[AnalyticsParam.Envelope_Id] = if (transactionsEventData.envelopeId != null) {
            "Exists"
        } else {
            "null"
        }
        // Each handoff is reported twice: first as this analytics event, then as a telemetry
        // screen event through trackHandoffScreen.
        dsAnalytics.track(
            TrackingEvent(
                AnalyticsEvent.Transactions_Webview_Handoff,
                AnalyticsCategory.Transactions,
                eventParams
            )
        )
        trackHandoffScreen(transactionsEventData, trackEventName)
    }

    fun startLoading() {
        // Loading is set on the caller's thread before the coroutine starts. Only the Success and
        // Error branches of fetchConsoleLink set it back to false.
        loading.value = true
        fetchConsoleLink()
    }

    fun getConsoleLinkData(): LiveData<String> = consoleLinkData

    fun getConsoleLink(): String? = consoleLink

    fun getRoomsBaseUrl(): String {
        val env = EnvironmentConfig.get(application).environment()
        // The environment name is compared ignoring case. Any value other than Demo or Stage,
        // including Production, maps to the unprefixed rooms host.
        return when {
            env.equals("Demo", true) -> "https://demo.rooms.example"
            env.equals("Stage", true) -> "https://stage.rooms.example"
            else -> "https://rooms.example"
        }
    }

    fun getErrorMessageData(): LiveData<String> = errorMessageData

    fun getFileChooserParams(): WebChromeClient.FileChooserParams? = fileChooserParams

    fun getFileCallback(): ValueCallback<Array<Uri>>? = fileCallback

    fun getLoading(): LiveData<Boolean> = loading

    fun getPath(): String = path

    fun getRepository(): TransactionsRepository = repository

    fun isAccountSelected(): Boolean = accountSelected

    fun getAccountCookie(): String = "$accountCookiePrefix${userInfo.currentUser()?.accountID}"

    fun getTag(): String = tag

    fun getTransactionsUrl(): String {
        val env = EnvironmentConfig.get(application).environment()
        // Production, Demo and Stage are matched ignoring case. Every other environment name gets
        // the test host.
        return when {
            env.equals("Production", true) -> "https://rooms.example/views/transactions"
            env.equals("Demo", true) -> "https://demo.rooms.example/views/transactions"
            env.equals("Stage", true) -> "https://stage.rooms.example/views/transactions"
            else -> "https://test.rooms.example/views/transactions"
        }
    }

    fun getUserAgent(): String = userAgent

    fun trackHandoffScreen(
        transactionsEventData: TransactionsEventData,
        trackEventName: String?
    ) {
        val params = HashMap<String, String>().apply {
            put("Feature", "Transactions")
            put("Screen", "Hand off Event")
            // The value is the Date.toString() text of the current local time, not a count of
            // milliseconds.
            put("event_time_millis", Calendar.getInstance().time.toString())
            // orEmpty turns a missing user or ID into "", because this map only holds non-null
            // strings.
            put("UserID", userInfo.currentUser()?.userID?.toString().orEmpty())
            put("Event", trackEventName.orEmpty())
            put("EnvelopeId", transactionsEventData.envelopeId.orEmpty())
            put("RoomId", transactionsEventData.roomId.orEmpty())
        }
        dsTelemetry.trackEvent(AnalyticsEventType.SCREEN.category, AnalyticsEventType.SCREEN.eventName, params)
    }

    fun trackWebViewError(failingUrl: String, errorCode: Int, description: String) {
        val params = HashMap<String, String>().apply {
            put("Feature", "Transactions")
            put("Screen", "WebView Error")
            put("event_time_millis", Calendar.getInstance().time.toString())
            put("UserID", userInfo.currentUser()?.userID?.toString().orEmpty())
            // The code and description are joined into one text value, for example "errorCode: -2
            // description net::ERR_FAILED".
            put("error", "errorCode: $errorCode description $description")
            put("Url", failingUrl)
        }
        dsTelemetry.trackEvent(AnalyticsEventType.SCREEN.category, AnalyticsEventType.SCREEN.eventName, params)
    }

    fun setAccountSelected(accountSelected: Boolean) {
        this.accountSelected = accountSelected
    }

    fun setConsoleLink(consoleLink: String?) {
        this.consoleLink = consoleLink
    }

    fun setFileChooserParams(fileChooserParams: WebChromeClient.FileChooserParams?) {
        this.fileChooserParams = fileChooserParams
    }

    fun setFileCallback(fileCallback: ValueCallback<Array<Uri>>?) {
        this.fileCallback = fileCallback
    }

    fun setPath(path: String) {
        this.path = path
    }

    private fun fetchConsoleLink() {
        viewModelScope.launch {
            // viewModelScope runs on the main dispatcher, which is why the branches below can
            // assign LiveData.value directly.
            when (val resp = repository.getConsoleLink(path)) {
                is ApiResult.ApiResultSuccess -> {
                    val link = resp.data
                    // An empty link is not published, so observers are not notified, but loading
                    // is still cleared.
                    if (link.isNotEmpty()) {
                        consoleLinkData.value = link
                    }
                    loading.value = false
                }
                is ApiResult.ApiResultError -> {
                    dsLogger.error(tag, "Error:$resp")
                    loading.value = false
                    // An error message is posted only when the throwable and its message are both
                    // present. Otherwise the failure is only logged.
                    resp.throwable?.message?.let {
                        errorMessageData.value = it
                    }
                }
                // Idle changes nothing, so loading stays true.
                ApiResult.Idle -> Unit
            }
        }
    }
}
