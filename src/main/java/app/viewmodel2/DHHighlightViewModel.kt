/*
 * Builds search-filtered highlight results and sends analytics and telemetry for the document
 * highlight screens. filterHighlights walks every clause entry of a DHSpecificResponse. For each
 * Marked it makes a new copy holding only the PageData whose clauses contain the search term, then
 * joins all kept copies into one HighlightResponse. The tracking methods attach the highlight
 * mode, the current source and HighlightManager.dhVersion to each event. source stays null until
 * setSource is called, and specificResponse takes HighlightStore's value when the view model is
 * built.
 */
package app.viewmodel2

import androidx.lifecycle.ViewModel
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config3.EventHandler
import app.highlight2.HighlightStore
import analytics.events.AnalyticsData
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.response.Marked
import com.dalvoza.dh.domain.models.response.PageData
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import envelope.EnvelopeSupplier
import highlight.HighlightManager
import java.util.Calendar

class DHHighlightViewModel(
    private val dsFeature: EventHandler,
    private val dsAnalytics: DsAnalytics,
    private val dsTelemetry: DsTelemetry,
    private val envelopeInfo: EnvelopeSupplier
) : ViewModel() {

    private var source: String? = null

    var specificResponse: DHSpecificResponse? = HighlightStore.specificResponse
    /**
     * Feedback labels compared in trackTopicAcceptance; only upFeedback maps to an accepted topic.
     */
    val defaultFeedback = "Default"
    val upFeedback = "Up"
    val downFeedback = "Down"
    fun filterHighlights(
        specificResponse: DHSpecificResponse?,
        searchTerm: String
    ): HighlightResponse {
        // Returned as-is, with nothing added, when the response or its clause map is null.
        val filteredData = HighlightResponse()
        specificResponse?.let { response ->
            response.clauseWithHighlight?.let { mapOfClauses ->
                for ((key, value) in mapOfClauses) {
                    val filteredList = mutableListOf<Marked>()
                    val list = value.marked

                    for (marked in list) {
                        // A fresh copy, so filtering never changes the Marked objects held in the
                        // input response.
                        val newMarked = Marked()
                        newMarked.docName = marked.docName
                        newMarked.documentId = marked.documentId
                        newMarked.pageNumber = marked.pageNumber
                        newMarked.updatedPageNumber = marked.updatedPageNumber

                        val filteredPageDataList = mutableListOf<PageData>()
                        val pageDataList = marked.pageData
                        for (pageData in pageDataList) {
                            // Only pages whose clauses contain the search term survive. For a
                            // Marked with pages A (match) and B (no match), the copy holds just
                            // [A].
                            if (pageData.clauses.contains(searchTerm)) {
                                filteredPageDataList.add(pageData)
                            } else {
                                // Remove pageData if clause doesn't match
                                filteredPageDataList.remove(pageData)
                            }
                        }
                        if (filteredPageDataList.size > 0) {
                            newMarked.pageData = filteredPageDataList
                        } else {
                            newMarked.pageData = emptyList()
                        }

                        // A Marked copy with no matching pages is left out, so a document with
                        // zero hits does not appear in the result.
                        if (newMarked.pageData.isNotEmpty()) {
                            filteredList.add(newMarked)
                        } else {
                            filteredList.remove(newMarked)
                        }
                    }
                    // Each entry's matches are added to those of the entries before it.
                    filteredData.marked = filteredData.marked + filteredList
                }
            }
        }
        return filteredData
    }

    fun trackTopicAcceptance(
        clause: String,
        feedback: String
    ) {
        // The same clause is sent as both Loaded_Topic and Topic, and a missing envelope is
        // reported as an empty envelope id.
        val properties = mutableMapOf<AnalyticsProperty, String?>(
            AnalyticsProperty.Highlight_Mode to "Specific",
            AnalyticsProperty.Source to source,
            AnalyticsProperty.Loaded_Topic to clause,
            AnalyticsProperty.Topic to clause,
            AnalyticsProperty.Envelope_Id to (envelopeInfo.envelope?.envelopeIdString ?: ""),
            AnalyticsProperty.Acceptance to when (feedback) {
                // "Up" becomes "Yes"; "Down", "Default" and any other string all become "No".
                upFeedback -> "Yes"
                downFeedback -> "No"
                else -> "No"
            },
            AnalyticsProperty.DSH_AI_Model to HighlightManager.dhVersion,
        )

        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Document_Analysis_Topic_Acceptance,
                FeatureArea.Manage,
                properties
            )
        )
    }

    fun trackScreenDisplayed(
        screen: String,
        dataMap: HashMap<String, String>
    ) {
        // Writes into the caller's map, overwriting any of these keys it already holds, and the
        // caller sees the added entries afterwards.
        dataMap["Feature"] = "document_highlight"
        dataMap["Screen.Displayed"] = screen
        dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        dataMap["rewrite"] = "true"
        // When setSource has not been called this sends the text "null".
        dataMap["source"] = source.toString()
        dataMap["DSH_AI_Model"] = HighlightManager.dhVersion
        dsTelemetry.track(EventType.SCREEN.category, EventType.SCREEN.eventName, dataMap)
    }

    fun setSource(source: String?) {
        this.source = source
    }

    fun trackHighlightView() {
        // Source may be null here; the map is passed on with that null value.
        val properties = mutableMapOf<AnalyticsProperty, String?>(
            AnalyticsProperty.Highlight_Mode to "Specific",
            AnalyticsProperty.Source to source,
            AnalyticsProperty.DSH_AI_Model to HighlightManager.dhVersion,
        )
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Document_Analysis,
                FeatureArea.Manage,
                properties
            )
        )
    }
}
