package com.dalvoza.ink.sending.tagging

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea

/**
 * The auto-tagging outcomes that the tagging screen handles and the analytics it sends for them,
 * with one property or with several at once.
 */
interface TaggingCommonInterface {
    fun onAutoTagSuccess()

    fun displayMelviRexFailedDialog()

    fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        property: AnalyticsProperty?,
        value: String?,
    )

    fun trackAnalyticsEvent(
        event: AnalyticsEvent,
        category: FeatureArea,
        properties: Map<AnalyticsProperty, String>,
    )
}
