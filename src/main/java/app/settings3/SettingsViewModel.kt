/*
 * Supports the settings container screen. It logs analytics events under the Settings feature
 * area, sends telemetry screen events tagged with the account and user IDs, maps tab positions to
 * titles, and remembers the selected tab. It also reports the adding-users feature flag. The
 * selected tab starts at the default of -1 and changes only through setSelectedTab, and it lives
 * only as long as this instance.
 */
package app.settings3

import android.app.Application
import androidx.lifecycle.ViewModel
import app.config.FeatureFlag
import app.config3.EventHandler
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.resources4.StringResourceIds
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import analytics.events.AnalyticsData
import java.util.Calendar
import java.util.HashMap

/**
 * ViewModel class for the settings container screen
 */
class SettingsViewModel(
    private val application: Application,
    private val accountInfo: AccountProvider,
    private val userInfo: UserProvider,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val dsFeature: EventHandler
) : ViewModel() {
    /**
     * -1 marks the state before any tab is chosen. getTabTitle would map it to the general title,
     * as it does every position other than 1.
     */
    private val defaultTab: Int = -1
    private var selectedTab: Int = defaultTab

    /**
     * Log an [AnalyticsEvent] for analytics
     *
     * @param event The [AnalyticsEvent] to log
     */
    fun logEvent(event: AnalyticsEvent) {
        dsAnalytics.track(AnalyticsData(event = event, category = FeatureArea.Settings))
    }

    /**
     * Sends two records: a Remove_User analytics event with the remaining user count fixed at "0",
     * then a "Logout" telemetry screen event.
     */
    fun logout() {
        dsAnalytics.track(
            AnalyticsData(
                event = AnalyticsEvent.Remove_User,
                category = FeatureArea.Settings,
                properties = mapOf(AnalyticsProperty.Remaining_User_Count to "0")
            )
        )
        trackScreenEvent("Logout")
    }

    fun trackScreenEvent(event: String, value: String? = null) {
        val properties = HashMap<String, String>()
        properties["Feature"] = "settings_feature"
        properties["Screen"] = "settings_container_screen"
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        // Missing account or user IDs become the text "null" through toString on a nullable value,
        // rather than being left out.
        properties["AccountID"] = accountInfo.getAccount()?.accountId.toString()
        properties["UserID"] = userInfo.getUser()?.userID.toString()
        properties["event_clicked"] = event
        // The value key is added only when a value is given, so it is absent rather than holding
        // "null".
        if (value != null) {
            properties["value"] = value
        }
        dsTelemetry.sendEvent(
            EventType.SCREEN.category, EventType.SCREEN.eventName, properties
        )
    }

    fun getDefaultTab(): Int {
        return defaultTab
    }

    fun getSelectedTab(): Int {
        return selectedTab
    }

    fun getTabTitle(position: Int): String {
        // Only position 1 is the account tab; every other position, including 0 and -1, gets the
        // general tab title.
        return if (position == 1) {
            application.getString(StringResourceIds.Settings_account_tab_title)
        } else {
            application.getString(StringResourceIds.Settings_general_tab_title)
        }
    }

    fun isAddingUsersEnabled(): Boolean {
        return dsFeature.isValid(FeatureFlag.ENABLE_ADDING_USERS)
    }

    fun setSelectedTab(tab: Int) {
        // No range check is made, so any integer is stored as given.
        selectedTab = tab
    }
}
