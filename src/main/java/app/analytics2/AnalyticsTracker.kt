package app.analytics2

import android.app.Application
import app.analytics.DsAnalytics
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.prefs2.SharedPrefsFactory

/**
 * application is used only to open the general settings store that supplies the plan name.
 */
class AnalyticsTracker(private val application: Application, private val dsAnalytics: DsAnalytics) {

    var enabled = true
    var pendingData: Any? = null

    /**
     * Called when a user has disabled the Offline Mode.
     */
    fun disableOfflineMode() {
        // The setting is saved before tracking, so it stays off even if tracking throws.
        SharedPrefsFactory.offlineSigningStore(application).setOfflineSigningEnabled(false)
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Offline_Mode_Settings, FeatureArea.Settings, mapOf(
                    AnalyticsProperty.Offline to "Off"
                )
            )
        )
    }

    /**
     * Tracks 'Deeplink Value' event to analytics from AppsFlyer.
     *
     * @param deepLinkValue holds the deeplink value as string.
     */
    fun trackDeepLink(deepLinkValue: String) {
        // The plan name is read from settings on each call, so the event carries the plan current
        // at tracking time.
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.AppsFlyer_DeepLink, FeatureArea.Marketing, mapOf(
                    AnalyticsProperty.Deeplink_Value to deepLinkValue,
                    AnalyticsProperty.Plan_Name to
                        SharedPrefsFactory.generalSettingsStore(application).getBillingPlanName(),
                    AnalyticsProperty.Success to "success"
                )
            )
        )
    }

    /**
     * Tracks 'DeepLink not found' event to analytics from AppsFlyer.
     *
     * @param reason holds the reason as string why deeplink not found.
     */
    fun trackDeepLinkNotFound(reason: String) {
        // Unlike trackDeepLink, no deeplink value or success property is sent; only the plan name
        // and reason.
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.AppsFlyer_DeepLink_Not_Found, FeatureArea.Marketing, mapOf(
                    AnalyticsProperty.Plan_Name to
                        SharedPrefsFactory.generalSettingsStore(application).getBillingPlanName(),
                    AnalyticsProperty.Reason to reason
                )
            )
        )
    }
}
