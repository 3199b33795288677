/*
 * Wraps a TelemetryReporter so that attribute maps pass through stripAtSuffixes before they are
 * forwarded. trackEvent forwards at once with the caller's attributes. cacheTelemetryEvent first
 * builds a new map of standard fields from AppSettings, merges the caller's attributes over it,
 * and hands the result to the reporter's cache.
 */
package analytics2

import app.config.AppSettings
import app.telemetry.TelemetryReporter
import text.util.stripAtSuffixes
import app.telemetry.DsTelemetry
import java.util.Calendar

class TelemetryTracker (private val telemetryDelegate: TelemetryReporter) : DsTelemetry {

    override fun trackEvent(
        category: String,
        event: String,
        attributes: HashMap<String, String>?,
        traceToken: String
    ) {
        // A null attribute map stays null rather than becoming an empty map.
        telemetryDelegate.trackEvent(
            category, event,
            if (attributes != null) strip(attributes) else null, traceToken
        )
    }


    /**
     * Caches an event after adding the time, account and app version attributes.
     */
    override fun cacheTelemetryEvent(
        category: String,
        event: String,
        attributes: HashMap<String, String>?
    ) {
        val currentCalender = Calendar.getInstance()

        // Standard keys go in first and the caller's putAll comes after, so a caller key such as
        // "AppVersion" replaces the default. Missing account ids become empty strings.
        val attributeMap = HashMap<String, String>()
        // Date.toString gives the current time in the device's default time zone.
        attributeMap["TimeOfEvent"] = currentCalender.time.toString()
        attributeMap["AccountID"] = AppSettings.accountId ?: ""
        attributeMap["HashedAccountID"] = AppSettings.accountId ?: ""
        attributeMap["AppVersion"] = AppSettings.appVersion
        attributeMap["ExternalAccountId"] = AppSettings.externalAccountId ?: ""
        if (attributes != null) {
            attributeMap.putAll(attributes)
        }

        // Only the newly built map is stripped; the caller's map is copied into it, not passed on.
        telemetryDelegate.cacheTelemetryEvent(category, event, strip(attributeMap))
    }

    /** stripAtSuffixes edits the map in place; a map of non-null strings is one of its maps. */
    @Suppress("UNCHECKED_CAST")
    private fun strip(attributes: HashMap<String, String>): HashMap<String, String> =
        (attributes as HashMap<String?, String?>).stripAtSuffixes() as HashMap<String, String>
}
