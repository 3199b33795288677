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
        // Null attributes pass through as null; otherwise they go through stripAtSuffixes first.
        telemetryDelegate.trackEvent(
            category, event,
            if (attributes != null) stripAtSuffixes(attributes) else null, traceToken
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

        // Standard attributes go in first, so caller entries with the same keys replace them.
        val attributeMap = HashMap<String, String>()
        // Date.toString formats in the device's default time zone.
        attributeMap["TimeOfEvent"] = currentCalender.time.toString()
        // Missing account values become empty strings rather than being left out.
        attributeMap["AccountID"] = AppSettings.instance.accountId ?: ""
        attributeMap["HashedAccountID"] = AppSettings.instance.accountId ?: ""
        attributeMap["AppVersion"] = AppSettings.instance.appVersion
        attributeMap["ExternalAccountId"] = AppSettings.instance.externalAccountId ?: ""
        if (attributes != null) {
            attributeMap.putAll(attributes)
        }

        telemetryDelegate.cacheTelemetryEvent(category, event, stripAtSuffixes(attributeMap))
    }
}
