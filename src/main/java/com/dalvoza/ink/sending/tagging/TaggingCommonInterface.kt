package com.dalvoza.ink.sending.tagging

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import com.dalvoza.bizobj.Document
import signing.TaggingViewModel

/**
 * The auto-tagging outcomes that the tagging screen handles and the analytics it sends for them,
 * with one property or with several at once.
 */
interface TaggingCommonInterface {
    fun onAutoTagSuccess()

    fun displayMelviRexFailedDialog()

    /**
     * Counts the envelope's pages into the view model, where they decide whether auto tagging is
     * offered. Callers may pass their sending flow; the count does not depend on it.
     */
    fun calculatePageCount(viewModel: TaggingViewModel, documents: List<Document>?, sendingFlow: String? = null) {
        viewModel.totalPages = documents?.sumOf { it.pageCount } ?: 0
    }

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
