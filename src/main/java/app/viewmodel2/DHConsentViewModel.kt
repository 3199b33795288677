/*
 * Records a user's opt-in to the document highlight feature. optIn writes OPT_IN locally, sends an
 * analytics event, then pushes the consent to the remote account settings. Progress is exposed
 * through consentStateLive, which goes false when the request starts and true once the repository
 * answers. On any non-success result the local value is replaced with OPT_OUT. A telemetry screen
 * event is also sent for each update, and the analytics source property is added only if setSource
 * was called first.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.analytics.EventType
import app.analytics.FeatureArea
import app.prefs2.GeneralSettings
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import settings.repository.SettingsRemoteRepository
import analytics.events.AnalyticsData
import com.dalvoza.settings.domain.models.AccountSettingsModel
import kotlinx.coroutines.launch
import java.util.Calendar

class DHConsentViewModel(
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val settingsRemoteRepository: SettingsRemoteRepository,
    application: Application
) : ViewModel() {
    private var source: String? = null
    /**
     * Built from the application at construction; optIn and the remote result both write the
     * consent string into this same store.
     */
    var prefs: GeneralSettings = SharedPrefsFactory.generalSettingsStore(application)
        private set
    private val consentState = MutableLiveData<Boolean>()
    val consentStateLive: LiveData<Boolean>
        get() = consentState

    fun setSource(source: String?) {
        this.source = source
    }

    private fun trackConsentEvent(consent: Boolean) {
        val data = HashMap<String, String>()
        data["Feature"] = "document_highlight"
        // The value is the Date.toString() text of the current time in the default time zone.
        data["event_time_millis"] = Calendar.getInstance().time.toString()
        data["dsh_consent"] = consent.toString()
        data["rewrite"] = "true"
        data["Screen.Displayed"] = "dsh_consent"
        dsTelemetry.track(EventType.SCREEN.category, EventType.SCREEN.eventName, data)
    }

    private fun updateConsentInSettings(consent: Boolean) {
        // Set before launching, so observers see false while the request is pending;
        // viewModelScope runs on the main thread, so the later writes to value inside the
        // coroutine are allowed.
        consentState.value = false
        viewModelScope.launch {
            val bodyModelRequest = AccountSettingsModel(enableKeyTermsSuggestionsByDocumentType = consent.toString())
            val result = settingsRemoteRepository.updateSettings(bodyModelRequest)
            runCatching {
                when (result) {
                    is Result2.Success -> {
                        prefs.setUserHasOptInConsent( if (consent) "OPT_IN" else "OPT_OUT")
                        consentState.value = true
                    }

                    else -> {
                        prefs.setUserHasOptInConsent("OPT_OUT")
                        consentState.value = true
                    }
                }
            }
        }
        // Runs as soon as launch returns, so telemetry is sent before the remote update finishes
        // and whatever its outcome.
        trackConsentEvent(consent)
    }

    fun optIn() {
        // Written locally first so the choice is visible at once; updateConsentInSettings may
        // later change it to OPT_OUT if the remote call does not succeed.
        prefs.setUserHasOptInConsent("OPT_IN")
        val properties = mutableMapOf<AnalyticsProperty, String?>(
            AnalyticsProperty.Highlight_Mode to "Specific"
        )
        source?.let {
            properties.put(AnalyticsProperty.Source, it)
        }
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Document_Analysis_Specific_Opt_In,
                FeatureArea.Manage,
                properties
            )
        )
        updateConsentInSettings(true)
    }
}
