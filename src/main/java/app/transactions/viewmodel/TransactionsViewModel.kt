/*
 * Backs the transactions web screen: it fetches a console link for hostPath from the repository
 * and publishes it, the loading state and errors through LiveData, picks environment-specific web
 * addresses from the host settings, and sends handoff and WebView error events to analytics and
 * telemetry. The screen starts loading through startConsoleLinkLoad and observes the three
 * LiveData streams. The file-chooser fields and resume flag hold a pending upload request between
 * the page asking and the screen launching it. Handoff events go out twice, once as a structured
 * analytics event and once as a telemetry map.
 */
package app.transactions.viewmodel

import android.app.Application
import android.net.Uri
import android.webkit.WebChromeClient
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.chooser.ChooserImage
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config.AppSettings
import app.config.FeatureFlag2
import app.config3.EventHandler
import app.config3.Matcher2
import app.host.HostSettingsFactory
import app.model.provider.UserProvider
import app.result.Result2
import app.tracking.EnvelopeAction
import app.transactions.domain.TransactionsRepository
import com.dalvoza.config.models.Workspaces
import com.dalvoza.transactions.domain.event.TransactionsEventData
import kotlinx.coroutines.launch
import java.util.Calendar
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry

class TransactionsViewModel(
    private val application: Application,
    private val repository: TransactionsRepository,
    private val userInfo: UserProvider,
    private val dsLogger: DsLogger,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val dsFeature: EventHandler,
    private val dsVersion: Matcher2,
): ViewModel() {
    val userAgent = "ContosoApp/" + AppSettings.appVersion

    /**
     * Used as the tag for error logs; the fallback applies only if the class has no simple name.
     */
    val screenName = TransactionsViewModel::class.simpleName ?: "Transactions"

    /**
     * Held on the view model, which outlives configuration changes, so a pending chooser request
     * is not lost when the screen is rebuilt.
     */
    var fileChooserActive = false
    var fileChooserCallback: ((ChooserImage, List<Uri>?, Uri?) -> Unit)? = null
    var fileChooserParams: WebChromeClient.FileChooserParams? = null

    var currentUrl: String? = null

    private val _consoleLinkData: MutableLiveData<String> = MutableLiveData<String>()
    private val _errorData: MutableLiveData<String> = MutableLiveData()
    private val _loadingData: MutableLiveData<Boolean> = MutableLiveData()

    val consoleLinkData: LiveData<String> get() = _consoleLinkData
    val errorData: LiveData<String> get() = _errorData
    val loadingData: LiveData<Boolean> get() = _loadingData

    private val _resumeChooserData: MutableLiveData<Boolean> = MutableLiveData()

    /**
     * True while a pending chooser waits to be launched again (the storage permission answer came
     * in); the screen sets it back through onFileChooserResumed once it has launched.
     */
    val resumeChooserData: LiveData<Boolean> get() = _resumeChooserData

    fun resumeFileChooser() {
        _resumeChooserData.value = true
    }

    fun onFileChooserResumed() {
        _resumeChooserData.value = false
    }

    /**
     * Path passed to fetchConsoleLink; set it before calling startConsoleLinkLoad.
     */
    var hostPath = "/"
    private val accountParamPrefix = "trx-host-selected-account="

    fun startConsoleLinkLoad() {
        // Raised before the coroutine starts so observers see loading at once; the Success and
        // Failure branches each lower it again.
        _loadingData.value = true
        loadConsoleLink()
    }

    private fun loadConsoleLink() {
        viewModelScope.launch {
            val consoleLink = repository.fetchConsoleLink(hostPath)
            when (consoleLink) {
                is Result2.Success -> {
                    val linkData = consoleLink.data
                    // An empty link leaves consoleLinkData unchanged, so observers keep any
                    // earlier value.
                    if (linkData.isNotEmpty()) {
                        _consoleLinkData.value = linkData
                    }
                    _loadingData.value = false
                }
                is Result2.Failure -> {
                    dsLogger.logError(screenName, "Error:$consoleLink")
                    // The error text is posted only when the failure carries an exception with a
                    // non-null message; otherwise only the log records it.
                    _loadingData.value = false; consoleLink.error?.message?.let {_errorData.value = it}
                }
                // An Idle result needs no action, since the flag is already true.
                Result2.Idle -> {}
            }
        }
    }

    fun onHandoffEvent(eventData: TransactionsEventData) {
        var eventName = eventData.eventName
        // Known envelope actions get readable labels, e.g. the copy action's name becomes "Copy";
        // any other name is sent unchanged.
        when (eventData.eventName) {
            EnvelopeAction.ACTION_ENVELOPE_DETAILS.eventName -> eventName = "View Full Envelope Details"
            EnvelopeAction.ACTION_OPEN_IN_PREPARE.eventName -> eventName = "Open draft"
            EnvelopeAction.ACTION_COPY.eventName -> eventName = "Copy"
            EnvelopeAction.ACTION_CORRECT.eventName -> eventName = "Correct"
            EnvelopeAction.ACTION_SIGN.eventName -> eventName = "Sign"
            EnvelopeAction.ACTION_VIEW.eventName -> eventName = "View"
        }
        val properties: MutableMap<AnalyticsProperty, String?> =
            HashMap<AnalyticsProperty, String?>()
        properties[AnalyticsProperty.Handoff_Event] = eventName
        properties[AnalyticsProperty.Room_Id] = eventData.roomId
        // Only the presence of an envelope ID is recorded here, as "Exists" or "null", while the
        // telemetry event below carries the ID itself.
        properties[AnalyticsProperty.Envelope_Id] =
            if (eventData.envelopeId != null) "Exists" else "null"
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Transactions_Webview_Handoff,
                FeatureArea.Transactions,
                properties
            )
        )
        // Sends the same handoff to telemetry with the relabelled name.
        trackHandoffEvent(eventData, eventName)
    }

    fun getRepository() = repository

    fun getRoomsBaseUrl(): String {
        // Builds fresh host settings on each call; the environment is matched by name ignoring
        // case, and any name other than Demo or Stage, Production included, gets the production
        // rooms base.
        val hostSettings = HostSettingsFactory.createHostSettings(application)
        val environment = hostSettings.getRestHostName()
        return when {
            environment.equals("Demo", ignoreCase = true) -> "https://demo.rooms.contoso.example"
            environment.equals("Stage", ignoreCase = true) -> "https://stage.rooms.contoso.example"
            else -> "https://rooms.contoso.example"
        }
    }

    fun getAccountParam(): String {
        val user = userInfo.user
        // With no user or no account ID, the value after the equals sign is the text null.
        return "$accountParamPrefix${user?.accountID}"
    }

    fun getTransactionsUrl(): String {
        val hostSettings = HostSettingsFactory.createHostSettings(application)
        val environment = hostSettings.getRestHostName()

        // Unlike getRoomsBaseUrl, a name outside Production, Demo and Stage falls to the test
        // host.
        return when {
            environment.equals("Production", ignoreCase = true) -> "https://rooms.contoso.example/views/transactions"
            environment.equals("Demo", ignoreCase = true) -> "https://demo.rooms.contoso.example/views/transactions"
            environment.equals("Stage", ignoreCase = true) -> "https://stage.rooms.contoso.example/views/transactions"
            else -> "https://test.rooms.contoso.example/views/transactions"
        }
    }

    fun isWorkspacesEnabled(): Boolean {
        val workspaces = dsFeature.parse(FeatureFlag2.WORKSPACES, Workspaces::class.java)
        // All three must hold: the flag parses to a non-null Workspaces, it is enabled, and the
        // app version matches its minimum version through dsVersion.
        return workspaces != null && workspaces.isEnabled && dsVersion.matches(
            AppSettings.appVersion,
            workspaces.minAppVersion
        )
    }

    fun trackHandoffEvent(eventData: TransactionsEventData, event: String?) {
        val data = HashMap<String, String>()
        data["Feature"] = "Transactions"
        data["Screen"] = "Hand off Event"
        // Holds the current time as Date.toString() text.
        data["event_time_millis"] = Calendar.getInstance().time.toString()
        // A missing user or user ID gives an empty string, as do a missing event, envelope or room
        // ID below.
        data["UserID"] = userInfo.user?.userID?.toString() ?: ""
        data["Event"] = event ?: ""
        data["EnvelopeId"] = eventData.envelopeId ?: ""
        data["RoomId"] = eventData.roomId ?: ""
        val eventType = EventType.SCREEN
        // Both tracking methods report under the SCREEN event type and are told apart by the
        // Screen entry.
        dsTelemetry.track(eventType.category, eventType.eventName, data)
    }

    fun trackWebViewError(failingUrl: String, errorCode: Int, description: String) {
        val data = HashMap<String, String>()
        data["Feature"] = "Transactions"
        data["Screen"] = "WebView Error"
        data["event_time_millis"] = Calendar.getInstance().time.toString()
        data["UserID"] = userInfo.user?.userID?.toString() ?: ""
        // Code and description are joined into one string, e.g. code -2 with "host lookup" gives
        // "errorCode: -2 description host lookup".
        data["error"] = "errorCode: $errorCode description $description"
        data["Url"] = failingUrl
        val eventType = EventType.SCREEN
        dsTelemetry.track(eventType.category, eventType.eventName, data)
    }
}
