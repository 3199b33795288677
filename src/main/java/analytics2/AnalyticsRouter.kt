/*
 * Sends analytics from the DsAnalytics interface to several SDKs: general events go to Mixpanel,
 * and Optimizely, Firebase Analytics and AppsFlyer each get a pass-through method of their own.
 * For a general event, trackAnalytics builds one JSON payload. It writes that payload as a
 * Crashlytics breadcrumb and as a debug line through the injected logger, then sends it to
 * Mixpanel under a humanized event name. The other methods share no state and need no call order.
 */
package analytics2

import android.content.Context
import analytics.events.AnalyticsData
import analytics.events.AppsFlyerData
import analytics.events.FirebaseData
import analytics.events.OptimizelyData
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config4.logEvent
import app.experiment.OptimizelyClientProvider
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mixpanel.android.mpmetrics.MixpanelAPI
import org.json.JSONObject
import text.util.humanizeName
import app.analytics.DsAnalytics
import app.util.logging.DsLogger

class AnalyticsRouter(
    private val mixpanelAPI: MixpanelAPI,
    private val optimizelyClientProvider: OptimizelyClientProvider,
    private val firebaseCrashlytics: FirebaseCrashlytics,
    private val firebaseAnalytics: FirebaseAnalytics,
    private val dsLogger: DsLogger,

    private val appsFlyerLib: AppsFlyerLib,
    private val context : Context
) : DsAnalytics {

    override fun trackAnalytics(analyticsData: AnalyticsData) {
        val category = analyticsData.category
        // The same JSON object goes into the breadcrumb, the debug line and the Mixpanel call, so
        // all three carry identical data.
        val eventJson = buildEventJson(category, analyticsData.properties)

        // The breadcrumb uses the raw event name, while the debug line and Mixpanel get the
        // humanized one.
        firebaseCrashlytics.log("Category: " + category + ", Event: " + analyticsData.event.name + ", Data: " + eventJson)
        dsLogger.debug(ClassTags.tag, "Mixpanel Event - Category: " + category.name.humanizeName() + ", Event: " + analyticsData.event.name.humanizeName() + ", Data: " + eventJson)
        mixpanelAPI.track(analyticsData.event.name.humanizeName(), eventJson)
    }

    override fun trackOptimizely(optimizelyData: OptimizelyData) {
        optimizelyClientProvider.get().logEvent(optimizelyData.event, optimizelyData.additionalAttributes)
    }

    override fun trackFirebase(firebaseData: FirebaseData) {
        firebaseAnalytics.logEvent(firebaseData.event, firebaseData.bundle)
    }

    override fun trackAppsFlyer(appsFlyerData: AppsFlyerData) {
        // AppsFlyer needs the Context given at construction, not one supplied per call.
        appsFlyerLib.logEvent(context, appsFlyerData.event, appsFlyerData.additionalAttributes)
    }

    override fun setCurrencyCode(currencyCode: String) {
        appsFlyerLib.setCurrencyCode(currencyCode)
    }

    /**
     * "Category" is put first, so a property whose humanized name is also "Category" replaces it.
     * A null map gives a payload holding only the category. With org.json, putting a null value
     * removes that key, so null-valued properties are left out.
     */
    private fun buildEventJson(category: FeatureArea, eventMap : Map<AnalyticsProperty, Any?> ?): JSONObject {
        return JSONObject().apply {
            put("Category", category.name.humanizeName())
            eventMap?.let {
                for ((key, value) in it) {
                    put(key.name.humanizeName(), value)
                }
            }
        }
    }
}
