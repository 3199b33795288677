/*
 * Reads and writes the highlight opt-in choice for a settings screen and reports it to analytics.
 * The choice is held in GeneralSettings as the string OPT_IN or OPT_OUT. setOptIn changes only
 * that local value, while updateConsentInSettings separately sends the consent to the remote
 * account settings, so callers use both to keep the two in step.
 */
package app.viewmodel2

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.analytics.FeatureArea
import app.prefs2.GeneralSettings
import app.prefs2.SharedPrefsFactory
import settings.repository.SettingsRemoteRepository
import analytics.events.AnalyticsData
import com.dalvoza.settings.domain.models.AccountSettingsModel
import highlight.toYesNo
import kotlinx.coroutines.launch

class DHSettingViewModel(
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val settingsRemoteRepository: SettingsRemoteRepository,
    private val application: Application
) : ViewModel() {

    private var source: String? = null

    private var prefs: GeneralSettings = SharedPrefsFactory.generalSettingsStore(application)

    fun isOptedIn(): Boolean {
        // Any stored value other than exactly "OPT_IN" counts as not opted in.
        return prefs.getUserHasOptInConsent() == "OPT_IN"
    }

    fun trackSettingsEvent() {
        val properties = mutableMapOf<AnalyticsProperty, String?>(
            AnalyticsProperty.Highlight_Mode to "Settings"
        )

        // Setting_Value and Source are added only when a source was set; otherwise the event
        // carries just the highlight mode.
        source?.let {
            properties.put(AnalyticsProperty.Setting_Value, isOptedIn().toYesNo())
            properties.put(AnalyticsProperty.Source, it)
        }

        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Document_Analysis_Specific_Settings,
                FeatureArea.Manage,
                properties
            )
        )
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun setOptIn(optIn: Boolean) {
        if (optIn) {
            prefs.setUserHasOptInConsent("OPT_IN")
        } else
            prefs.setUserHasOptInConsent("OPT_OUT")
    }

    fun updateConsentInSettings(consent: Boolean) {
        // The repository result is not inspected, and local prefs are not touched here whether the
        // request succeeds or fails.
        viewModelScope.launch {
            val bodyModelRequest = AccountSettingsModel(enableKeyTermsSuggestionsByDocumentType = consent.toString())
            settingsRemoteRepository.updateSettings(bodyModelRequest)
        }

    }
}
