/*
 * Tracks an event with Optimizely, using the session key as user ID and caller properties merged
 * over shared app parameters.
 */
package app.config4

import com.optimizely.ab.android.sdk.OptimizelyClient
import app.config.AppSettings

internal fun OptimizelyClient.logEvent(eventName: String, eventProperties: HashMap<String, Any>?) {
    val appSettings = AppSettings
    val properties = appSettings.buildParams()
    eventProperties?.let { properties.putAll(it) }
    track(
        eventName,
        appSettings.sessionKey,
        properties
    )
}
