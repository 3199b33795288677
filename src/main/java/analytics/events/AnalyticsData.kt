package analytics.events

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea

/**
 * Properties default to null when the event carries no extra attributes; their values are
 * written as they are into the event's JSON.
 */
data class AnalyticsData(
        val event: AnalyticsEvent,
        val category: FeatureArea,
        val properties: Map<AnalyticsProperty, Any?>? = null
)
