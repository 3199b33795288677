/*
 * Sends login-flow analytics. Each track method puts one value in a single-entry map, tags it with
 * the Authentication feature area and hands it to the DsAnalytics passed in, which the ViewModel
 * does not keep. The user, currentStep and lastError fields are only stored here, because none of
 * these methods reads or writes them.
 */
package signing

import app.analytics.DsAnalytics
import analytics.events.AnalyticsData
import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.core.data.user.User

/**
 * ViewModel to track login flow steps and errors
 */
class LoginTrackingViewModel : ViewModel() {

    var user: User? = null
    var currentStep: String? = null
    var lastError: String? = null

    /**
     * Track a login step
     */
    fun trackLoginStep(dsAnalytics: DsAnalytics, step: String) {
        val eventData = AnalyticsData(
            AnalyticsEvent.Login_Step,
            FeatureArea.Authentication,
            hashMapOf(AnalyticsProperty.Login_Step to step)
        )
        dsAnalytics.track(eventData)
    }

    /**
     * Track a custom tab navigation event
     */
    fun trackCustomTabNavigation(dsAnalytics: DsAnalytics, navigationEvent: Int?) {
        // Maps the custom tab navigation code to a name. For example, 3 becomes NAVIGATION_FAILED,
        // while null or any code outside 1 to 6 becomes UNKNOWN.
        val eventName = when (navigationEvent) {
            4 -> "NAVIGATION_ABORTED"
            3 -> "NAVIGATION_FAILED"
            2 -> "NAVIGATION_FINISHED"
            1 -> "NAVIGATION_STARTED"
            5 -> "TAB_SHOWN"
            6 -> "TAB_HIDDEN"
            else -> "UNKNOWN"
        }

        // Sent under the Login_Step event rather than a separate event, with the navigation name
        // as its only property.
        val eventData = AnalyticsData(
            AnalyticsEvent.Login_Step,
            FeatureArea.Authentication,
            hashMapOf(AnalyticsProperty.CustomTab_NavigationEvent to eventName)
        )
        dsAnalytics.track(eventData)
    }

    /**
     * Track a login error
     */
    fun trackLoginError(dsAnalytics: DsAnalytics, error: String) {
        val eventData = AnalyticsData(
            AnalyticsEvent.Login_Error,
            FeatureArea.Authentication,
            hashMapOf(AnalyticsProperty.Error to error)
        )
        dsAnalytics.track(eventData)
    }
}
