package app.analytics

import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import analytics.events.FirebaseData
import analytics.events.OptimizelyData

/**
 * The app's injected analytics: one call for each service an event goes to. The other names
 * below pass on to these.
 */
interface DsAnalytics {

    fun trackAnalytics(analyticsData: AnalyticsData)

    fun trackOptimizely(optimizelyData: OptimizelyData)

    fun trackFirebase(firebaseData: FirebaseData)

    fun trackAppsFlyer(appsFlyerData: AppsFlyerData)

    fun setCurrencyCode(currencyCode: String)

    fun track(data: AnalyticsData) = trackAnalytics(data)

    fun track(optimizelyData: OptimizelyData) = trackOptimizely(optimizelyData)

    fun trackEvent(analyticsData: AnalyticsData) = trackAnalytics(analyticsData)

    fun trackOptimizelyEvent(optimizelyData: OptimizelyData) = trackOptimizely(optimizelyData)

    fun trackFirebaseEvent(firebaseData: FirebaseData) = trackFirebase(firebaseData)

    fun trackAppsFlyerEvent(appsFlyerData: AppsFlyerData) = trackAppsFlyer(appsFlyerData)

    fun setCurrency(currencyCode: String) = setCurrencyCode(currencyCode)
}
