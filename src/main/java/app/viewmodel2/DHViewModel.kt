package app.viewmodel2

import android.app.Application
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import analytics.events.AnalyticsData
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.config.ConfigParam
import app.config.FeatureFlag
import app.config3.EventHandler
import app.highlight.HighlightRepository
import app.highlight.SpecificHighlightsSource
import app.highlight2.HighlightStore
import app.model.provider.AccountProvider
import app.prefs2.SharedPrefsFactory
import app.result.Result2
import app.analytics.DsAnalytics
import app.telemetry.DsTelemetry
import app.zalleren.FeedbackCount
import app.zalleren.PageCoordinates
import app.util4.splitSemicolons
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.dh.domain.models.DocumentData
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.response.Marked
import com.dalvoza.dh.domain.models.response.PageData
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import com.dalvoza.dh.ui.view.DHViewFragment
import com.dalvoza.envelope.domain.models.DocumentModel
import envelope.EnvelopeSupplier
import envelope.remote.DocumentService
import highlight.HighlightManager
import highlight.toYesNo
import kotlinx.coroutines.launch
import java.io.File
import java.util.Calendar

/**
 * Holds state for highlight search, topic-specific highlights, document metadata and the loaded
 * PDF, and publishes results through LiveData. Feedback entries and per-document page data are
 * kept in HighlightStore.
 */
class DHViewModel(
    private val featureToggles: EventHandler,
    private val analytics: DsAnalytics,
    private val telemetry: DsTelemetry,
    private val documentRepo: DocumentService,
    private val dhDomainRepository: HighlightRepository,
    private val dhSpecificUseCase: SpecificHighlightsSource,
    private val envelopeInfo: EnvelopeSupplier,
    private val accountInfo: AccountProvider,
    private val application: Application,
) : ViewModel() {

    private val envelope = envelopeInfo.envelope

    /**
     * Feedback values stored in feedbackMap. trackAcceptance counts only entries equal to one of
     * these two, so any other value, including defaultLabel, is counted in neither.
     */
    val upLabel = "Up"
    val downLabel = "Down"
    private val defaultLabel = "Default"

    var currentTopic = ""
    var source: String? = null

    val defaultLabelValue
        get() = defaultLabel

    var pdfDoc: DSMPDFDoc? = null

    /**
     * Document received from server.
     */
    var document: DocumentModel? = null

    /**
     * Document list received from DocumentService.
     */
    private val documentsById: MutableMap<Int, DocumentData> = mutableMapOf()

    /**
     * LiveData containing the document model.
     */
    private val _documentLiveData = MutableLiveData<DocumentModel?>()
    val documentLiveData: LiveData<DocumentModel?>
        get() = _documentLiveData

    /**
     * LiveData containing the responses for specific highlights
     */
    private val _specificLiveData = MutableLiveData<List<DHSpecificResponse>>()
    val specificLiveData: LiveData<List<DHSpecificResponse>>
        get() = _specificLiveData

    private val searchLoadingLiveData = MutableLiveData<Boolean>()

    private val _loadingLiveData = MutableLiveData<Boolean>()
    val loadingLiveData: LiveData<Boolean>
        get() = _loadingLiveData

    private val _highlightLiveData = MutableLiveData<HighlightResponse?>()
    val highlightLiveData: LiveData<HighlightResponse?>
        get() = _highlightLiveData

    /**
     * LiveData containing the PDF document implementation.
     */
    private val _pdfDocLiveData = MutableLiveData<DSMPDFDoc?>()
    val pdfDocLiveData: LiveData<DSMPDFDoc?>
        get() = _pdfDocLiveData

    /**
     * Comparator class for comparing instances of DocumentModel based on their document ID.
     * Implements the Comparator interface.
     */
    class DocumentIdComparator : Comparator<DocumentModel> {
        /**
         * Compares two instances of DocumentModel based on their numeric document ID.
         * A null document ID sorts before any other.
         *
         * @param o1 The first instance of DocumentModel to compare.
         * @param o2 The second instance of DocumentModel to compare.
         * @return A negative integer, zero, or a positive integer as o1 is less than, equal to, or
         * greater than o2, respectively.
         */

        override fun compare(o1: DocumentModel, o2: DocumentModel): Int {
            return compareValues(o1.documentId?.toInt(), o2.documentId?.toInt())
        }
    }

    // TODO: do we even use searchTermList?
    // List of the terms configured in DH_SEARCH_TERM_LIST, split at the semicolons
    private val searchTermList = featureToggles.toLabel(
            ConfigParam.DH_SEARCH_TERM_LIST
        ).splitSemicolons()

    val feedbackMap = HighlightStore.stringMap


    /**
     * Comparator class for sorting instances of Marked by document ID
     */
    class MarkedDocIdComparator : Comparator<Marked> {
        /**
         * Compares two instances of Marked based on their document ID strings.
         *
         * @param o1 The first instance of Marked to compare.
         * @param o2 The second instance of Marked to compare.
         * @return A negative integer, zero, or a positive integer as o1 is less than, equal to, or
         * greater than o2, respectively.
         */

        override fun compare(o1: Marked, o2: Marked): Int {
            return compareValues(o1.documentId, o2.documentId)
        }
    }

    /**
     * Comparator that falls back to the page number when the given comparator finds two Marked equal.
     */
    class MarkedPageComparator(private val comparator: Comparator<Marked>) : Comparator<Marked> {

        override fun compare(o1: Marked, o2: Marked): Int {
            val comparisonResult = comparator.compare(o1, o2)

            return if (comparisonResult == 0) {
                compareValues(o1.pageNumber, o2.pageNumber)
            } else {
                comparisonResult
            }
        }
    }


    /**
     * Retrieves DHSpecificResponse data from the server and initializes specific-related logic.
     *
     * This function retrieves DHSpecificResponse data from the server.
     * It sets up the necessary data and triggers specific-related processes based on the retrieved data.
     */

    fun loadSpecific(selectedTopic: String = "") {
//        check if instance created
        if (HighlightStore.specificResponses.size > 0 && _specificLiveData.value != null) {
            // Cache path, taken only when cached responses exist and a value was already
            // published. The first response whose docTypeFound equals selectedTopic is republished
            // without a network call. With no match, control falls through to the else branch
            // below, because the published value is non-null.
            for (i in HighlightStore.specificResponses.indices) {
                if (HighlightStore.specificResponses[i].docTypeFound == selectedTopic) {
                    _specificLiveData.value = listOf(HighlightStore.specificResponses[i])
                    _loadingLiveData.value = false
                    return
                }
            }
        }
        // otherwise load the specific highlights from the server
        if (_specificLiveData.value==null) {
            // First load: nothing has been published yet, so every specific response is fetched
            // without a topic.
            viewModelScope.launch {
                _loadingLiveData.value = true
                val specificResponse = dhSpecificUseCase.getSpecificHighlights()
                try {
                    // Loading is cleared before the result is inspected, so it drops on both
                    // success and failure.
                    _loadingLiveData.value = false
                    if (specificResponse is Result2.Success) {
                        _specificLiveData.value = specificResponse.data
                    } else {
                        // Any non-success result publishes a single placeholder response with
                        // empty fields, so observers always receive a one-element list rather than
                        // nothing.
                        _specificLiveData.value = listOf(
                            DHSpecificResponse(
                                "",
                                mutableMapOf(),
                                mutableMapOf(),
                                listOf(),
                                "1"
                            )
                        )
                    }
                } catch (e: Throwable) {
                    // TODO: log error
                }
            }
        } else {
            // Later loads fetch only the responses for selectedTopic and replace the published
            // list.
            viewModelScope.launch {
                _loadingLiveData.value = true
                val specificResponse = dhSpecificUseCase.getSpecificHighlights(selectedTopic)
                try {
                    _loadingLiveData.value = false
                    if (specificResponse is Result2.Success) {
                        _specificLiveData.value = specificResponse.data

                    } else {
                        _specificLiveData.value = listOf(
                            DHSpecificResponse(
                                "",
                                mutableMapOf(),
                                mutableMapOf(),
                                listOf(),
                                "1"
                            )
                        )
                    }
                } catch (e: Throwable) {
                    // TODO: log error
                }

            }
        }
    }

    /**
     * Method to check if is dh specific.
     */
    fun isDhSpecific() = featureToggles.isValid(FeatureFlag.IS_DH_SPECIFIC)

    /**
     * Method to check if DH setting is enabled.
     */
    fun isDhSettingEnabled(): Boolean {
        return SharedPrefsFactory.generalSettingsStore(application.applicationContext)
            .isDhEnabled()
    }

    /**
     * Sums the page counts of documents documentId down to 1. Ids missing from documentDataMap add
     * 0, and a documentId of 0 or less gives 0. Example: documents 1 and 2 with 3 and 5 pages and
     * documentId 2 give 8.
     */
    private fun getPagesBeforeDocument(documentId: Int): Int {
        if (documentId <= 0) {
            return 0
        } else {
            return (documentId downTo 1).sumOf { HighlightStore.documentDataMap[it]?.pageCount ?: 0 }
        }
    }

    fun loadHighlights(searchText: String) {
        viewModelScope.launch {
            searchLoadingLiveData.value = true
            val dhRequestBody = HighlightStore.createHighlightRequest(searchText)
            val apiResponse = dhDomainRepository.createHighlight(dhRequestBody)
            try {
                if (apiResponse is Result2.Success) {
                    _highlightLiveData.value = apiResponse.data

                } else {
                    _highlightLiveData.value = null
                }
            } catch (e: Throwable) {
                // TODO: log error
            }
        }
    }

    /**
     * Sets docName and updatedPageNumber on each Marked entry. updatedPageNumber is a running page
     * number across documents in id order rather than a page within one document. Also republishes
     * HighlightStore.document.
     */
    fun processResponse(dhResponse: HighlightResponse): HighlightResponse {
        _documentLiveData.value = HighlightStore.document
        val secondaryComparator: Comparator<Marked> = MarkedDocIdComparator()

        // Sorts by document id, then by page number. Ids are compared as strings, so "10" orders
        // before "2".
        val markedListSorted = dhResponse.marked.sortedWith(MarkedPageComparator(secondaryComparator))

        for (i in 0 until markedListSorted.size) {
            val name = HighlightStore.documentDataMap[markedListSorted[i].documentId.toInt()]
            // A document id missing from documentDataMap yields the text "null" as docName,
            // because toString() is called on a null value.
            markedListSorted[i].docName = name?.name.toString()
            // Document 1 and lower ids keep their page number. Later documents are offset by the
            // pages of every lower id. Example: doc 1 has 3 pages and doc 2 has 5, so page 2 of
            // doc 3 becomes 10.
            if (markedListSorted[i].documentId.toInt() in 2..Int.MAX_VALUE) {
                val skippedPages = getPagesBeforeDocument(markedListSorted[i].documentId.toInt() - 1)
                markedListSorted[i].updatedPageNumber = skippedPages + markedListSorted[i].pageNumber
            } else {
                markedListSorted[i].updatedPageNumber = markedListSorted[i].pageNumber
            }
        }
        // Returns the original response with its marked entries in their original order. The
        // sorted list holds the same objects, so the fields set above are visible through it.
        return dhResponse
    }

    fun loadDocument() {
        // The two fetches run in separate coroutines and neither waits for the other, so their
        // completion order is not fixed.
        viewModelScope.launch {
            val documentResponse = documentRepo.fetchDocument()

            try {
                when (documentResponse) {
                    is Result2.Success -> {
                        document = documentResponse.data
                        HighlightStore.document = document
                        // Readiness is signalled only on success. A failed fetch leaves
                        // documentReadyLiveData untouched.
                        _documentReadyLiveData.value = true
                    }
                    else -> {
                        document = null
                        HighlightStore.document = null
                    }
                }
            } catch (e: Throwable) {
                //TODO: log error
            }
        }

        viewModelScope.launch {
            val documentsResponse = documentRepo.fetchDocuments()

            try {
                when (documentsResponse) {
                    is Result2.Success -> {
                        for (item in documentsResponse.data.sortedWith(DHViewModel.DocumentIdComparator())) {
                            // A null id is stored under key 0, and a repeated id overwrites the
                            // earlier entry. The name loses only its last extension, e.g.
                            // "lease.v2.pdf" becomes "lease.v2". A name without a dot is kept
                            // whole.
                            documentsById[item.documentId?.toInt() ?: 0] = DocumentData(
                                item.documentId?.toInt() ?: 0,
                                item.name?.substringBeforeLast('.'),
                                item.pages?.size ?: 0
                            )
                            HighlightStore.documentDataMap = documentsById
                        }
                    }
                    is Result2.Failure -> {
                        // TODO: log error
                    }
                    else -> {
                        // unknown Result2
                    }
                }
            } catch (e: Throwable) {
                //TODO: log error
            }
        }
    }

    private val _documentReadyLiveData = MutableLiveData<Boolean>()
    val documentReadyLiveData: LiveData<Boolean>
        get() = _documentReadyLiveData

    fun loadPdfDocument(file: File) {
        viewModelScope.launch {
            try {
                // onError covers failures reported by the builder, and the catch below covers
                // exceptions thrown while starting the build. Both paths publish null.
                DSMPDFDoc.Builder(file).build(object : DSMPDFDocBuilderListener {
                    override fun onComplete(pdfDoc: DSMPDFDoc) {
                        _pdfDocLiveData.value = pdfDoc
                    }

                    override fun onError(dsmpdfException: DSMPDFException) {
                        DSMLog.d(
                            DHViewFragment.TAG,
                            dsmpdfException.message ?: "Error in loading PDF document"
                        )
                        _pdfDocLiveData.value = null
                    }
                })
            } catch (e: Exception) {
                DSMLog.d(
                    DHViewFragment.TAG,
                    e.message ?: "Error in loading PDF document"
                )
                _pdfDocLiveData.value = null
            }
        }
    }

    /**
     * Analytics function to collect errors
     */
    fun trackSearchError(envelopeId: String, searchTerm: String, error: String) {
        val analyticsPropErr = HashMap<AnalyticsProperty, String?>()
        analyticsPropErr[AnalyticsProperty.Error] = error
        analyticsPropErr[AnalyticsProperty.Search_Term] = searchTerm
        analyticsPropErr[AnalyticsProperty.Envelope_Id] = envelopeId
        analyticsPropErr[AnalyticsProperty.Source] = source
        analyticsPropErr[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        val analyticsDataErr =
            AnalyticsData(AnalyticsEvent.Document_Analysis_Error, FeatureArea.Manage, analyticsPropErr)
        analytics.track(analyticsDataErr)
        // telemetry
        val errorMap = HashMap<String, String>()
        // trackScreenView adds the Feature, screen name and timestamp entries. It also overwrites
        // the rewrite, source and model entries set here.
        errorMap["searched"] = searchTerm
        errorMap["error"] = error
        errorMap["rewrite"] = "true"
        errorMap["source"] = source.toString()
        analyticsPropErr[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        //send it to telemetry
        trackScreenView("result_view_screen", errorMap)
    }

    /**
     * Analytics function to collect data for result page on load
     */
    fun trackSearchLoaded(searchTerm: String, totalResults: Int, specific: Boolean) {
        val analyticsPropInput = HashMap<AnalyticsProperty, String?>()
        analyticsPropInput[AnalyticsProperty.Result_Found] = totalResults.toString()
        analyticsPropInput[AnalyticsProperty.Total_Results] = totalResults.toString()
        analyticsPropInput[AnalyticsProperty.Search_Term] = searchTerm
        analyticsPropInput[AnalyticsProperty.Search_Total] = totalResults.toString()
        // A missing envelope is reported as an empty id rather than null.
        analyticsPropInput[AnalyticsProperty.Envelope_Id] = envelopeInfo.envelope?.envelopeIdString ?: ""
        analyticsPropInput[AnalyticsProperty.Source] = source
        analyticsPropInput[AnalyticsProperty.Specific] = specific.toString()
        analyticsPropInput[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        val analyticsDataInput = AnalyticsData(
            AnalyticsEvent.Document_Analysis_Loaded, FeatureArea.Manage,
            analyticsPropInput
        )
        analytics.track(analyticsDataInput)
        //        telemetry
        val resultViewDataMap = HashMap<String, String>()
        // Feature, rewrite, source and DSH_AI_Model are set again by trackScreenView with the same
        // values.
        resultViewDataMap["Feature"] = "document_highlight"
        resultViewDataMap["searched"] = searchTerm
        resultViewDataMap["dh_count"] = totalResults.toString()
        resultViewDataMap["rewrite"] = "true"
        resultViewDataMap["specific"] = specific.toString()
        resultViewDataMap["source"] = source.toString()
        resultViewDataMap["DSH_AI_Model"] = HighlightManager.modelName
        trackScreenView("result_view_screen", resultViewDataMap)
    }

    /**
     * Analytics function to collect page changes in the results
     */
    fun trackNavigation(searchTerm: String, pageNumber: Int, totalResults: Int) {
        val analyticsProp = HashMap<AnalyticsProperty, String?>()
        analyticsProp[AnalyticsProperty.Result_Found] = totalResults.toString()
        analyticsProp[AnalyticsProperty.Total_Results] = totalResults.toString()
        analyticsProp[AnalyticsProperty.Page_Changed_To] = pageNumber.toString()
        analyticsProp[AnalyticsProperty.Search_Term] = searchTerm
        analyticsProp[AnalyticsProperty.Envelope_Id] = envelopeInfo.envelope?.envelopeIdString ?: ""
        analyticsProp[AnalyticsProperty.Source] = source
        analyticsProp[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        val analyticsData =
            AnalyticsData(AnalyticsEvent.Document_Analysis_Navigation, FeatureArea.Manage, analyticsProp)
        analytics.track(analyticsData)
    }

    /**
     * Analytics function to track searchTerm to use in dashboard
     */
    fun trackSearchTerm(searchTerm: String, specific: Boolean, selectedTab: Int) {
        val analyticsProp = HashMap<AnalyticsProperty, String?>()
        analyticsProp[AnalyticsProperty.Highlight_Search_Term] = searchTerm
        analyticsProp[AnalyticsProperty.Specific] = specific.toString()
        // The model name and Topic are sent only for specific searches. Source is set in every
        // case.
        if (specific) {
            analyticsProp[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        }
        if (!specific) {
            analyticsProp[AnalyticsProperty.Source] = source
        } else {
            analyticsProp[AnalyticsProperty.Topic] = searchTerm
        }
        analyticsProp[AnalyticsProperty.Source] = source
        // A tab index other than 0, 1 or 2 sends no Highlight_Mode.
        when (selectedTab) {
            0 -> analyticsProp[AnalyticsProperty.Highlight_Mode] = "Basic"
            1 -> analyticsProp[AnalyticsProperty.Highlight_Mode] = "Specific"
            2 -> analyticsProp[AnalyticsProperty.Highlight_Mode] = "Manual"
        }
        val analyticsDataTab = AnalyticsData(
            AnalyticsEvent.Document_Analysis_Search_Term, FeatureArea.Manage, analyticsProp
        )
        analytics.track(analyticsDataTab)
    }

    /**
     * Analytics function to collect ratings
     */
    fun trackRating(feedback: String, specific: Boolean) {
        // feedback must hold at least three semicolon-separated parts, speed;accuracy;usefulness,
        // e.g. "4;5;3". Fewer parts throw IndexOutOfBoundsException.
        val parts = feedback.split(";")

        val analyticsProp = HashMap<AnalyticsProperty, String?>()
        analyticsProp[AnalyticsProperty.Highlight_Mode] = "Key Terms"
        analyticsProp[AnalyticsProperty.Speed] = parts[0]
        analyticsProp[AnalyticsProperty.Accuracy] = parts[1]
        analyticsProp[AnalyticsProperty.Usefulness] = parts[2]
        analyticsProp[AnalyticsProperty.Envelope_Id] = envelopeInfo.envelope?.envelopeIdString ?: ""
        analyticsProp[AnalyticsProperty.Specific] = specific.toYesNo()
        // With no account, this sends the text "null".
        analyticsProp[AnalyticsProperty.Account_Id] = accountInfo.account?.accountId.toString()
        analyticsProp[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
        val analyticsData =
            AnalyticsData(
                AnalyticsEvent.Document_Analysis_Rating,
                FeatureArea.Manage,
                analyticsProp
            )
        analytics.track(analyticsData)
    }

    /**
     * Analytics function to collect acceptance
     */
    @Suppress("ComplexMethod")
    fun trackAcceptance() {
        // transform map before sending to analytics
        if (HighlightStore.stringMap.isNotEmpty()) {
            // Keys are built by setFeedback as prefix;documentId;page;resultIndex;searchTerm, so
            // part 4 is the search term. Entries for the same term on different pages and results
            // fold into one FeedbackCount. Example: two Up entries and one Down entry give
            // Search_Value "2,1".
            val acceptanceMap = mutableMapOf<String, FeedbackCount>()
            // for each dataMap, get it String value and Highlight feedback
            HighlightStore.stringMap.entries.forEach { (key, value) ->
                val description = key.splitSemicolons()[4] // cannot be empty
                val feedbackCountObj = acceptanceMap.getOrPut(description) {
                    FeedbackCount(
                        searchTerm = description,
                        upCount = 0,
                        downCount = 0
                    )
                }

                if (value == upLabel)
                    feedbackCountObj.upCount += 1
                else if (value == downLabel)
                    feedbackCountObj.downCount += 1
                acceptanceMap[description] = feedbackCountObj
            }

            // One Acceptance event is sent per search term.
            val analyticsProp = HashMap<AnalyticsProperty, String?>()
            acceptanceMap.forEach { (key, value) ->
                analyticsProp[AnalyticsProperty.Search_String] = key
                analyticsProp[AnalyticsProperty.Search_Term] = key
                analyticsProp[AnalyticsProperty.Search_Value] =
                    "${value.upCount},${value.downCount}"
                // A term missing from topicIndexes is sent as the text "null".
                analyticsProp[AnalyticsProperty.Total_Highlight_Count] =
                    HighlightStore.topicIndexes[key].toString()
                analyticsProp[AnalyticsProperty.Total_Results] = HighlightStore.topicIndexes[key].toString()
                analyticsProp[AnalyticsProperty.Source] = source
                analyticsProp[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName
                val analyticsData = AnalyticsData(
                    AnalyticsEvent.Document_Analysis_Acceptance,
                    FeatureArea.Manage,
                    analyticsProp,
                )
                analytics.track(analyticsData)
            }
        }
        // Cleared even when nothing was sent, so feedback already reported is not sent again by a
        // later call.
        HighlightStore.stringMap.clear()
    }

    /**
     * Analytics function to collect analysis events
     */
    fun trackAnalysis() {
        val analyticsProp = HashMap<AnalyticsProperty, String?>()
        analyticsProp[AnalyticsProperty.Highlight_Mode] = "search"
        analyticsProp[AnalyticsProperty.Source] = source
        val analyticsData =
            AnalyticsData(
                AnalyticsEvent.Document_Analysis,
                FeatureArea.Manage,
                properties = analyticsProp
            )
        analytics.track(analyticsData)
    }

    /**
     * Analytics function to collect topic events
     */
    fun trackTopicChange(oldTopic: String, newTopic: String) {
        val analyticsProp = HashMap<AnalyticsProperty, String?>()
        analyticsProp[AnalyticsProperty.Highlight_Mode] = "Specific"
        analyticsProp[AnalyticsProperty.Source] = source
        analyticsProp[AnalyticsProperty.Old_Topic] = oldTopic
        analyticsProp[AnalyticsProperty.Loaded_Topic] = newTopic
        analyticsProp[AnalyticsProperty.Envelope_Id] = envelopeInfo.envelope?.envelopeIdString ?: ""
        analyticsProp[AnalyticsProperty.DSH_AI_Model] = HighlightManager.modelName

        val analyticsData =
            AnalyticsData(AnalyticsEvent.Document_Analysis_Topic, FeatureArea.Manage, analyticsProp)

        analytics.track(analyticsData)
    }

    /**
     * Telemetry function passing a map
     */
    fun trackScreenView(
        screenName: String,
        dataMap: HashMap<String, String>
    ) {
            // Overwrites these keys in the caller's map, which is changed in place.
            dataMap["Feature"] = "document_highlight"
            dataMap["Screen.Displayed"] = screenName
            // Holds the Date.toString() text of the current time.
            dataMap["event_time_millis"] = Calendar.getInstance().time.toString()
        dataMap["rewrite"] = "true"
        dataMap["source"] = source.toString()
        dataMap["DSH_AI_Model"] = HighlightManager.modelName
            telemetry.logEvent(
                EventType.SCREEN.category,
                EventType.SCREEN.eventName,
                dataMap
            )
    }

    /**
     * Non-specific feedback is always stored as defaultLabel, whatever feedback was passed. The
     * key layout must match getFeedback's and keep the search term as its fifth field, which
     * trackAcceptance reads.
     */
    fun setFeedback(documentId: Int, pageNumber: Int, resultIndex: Int, searchTerm: String, feedback: String, specific: Boolean) {
        val metaField = "${HighlightManager.currentEnvelopeId};${documentId};${pageNumber};${resultIndex};${searchTerm}"
        if (specific) {
            feedbackMap[metaField] = feedback
        } else {
            feedbackMap[metaField] = defaultLabel
        }
    }

    fun getFeedback(documentId: Int, pageNumber: Int, resultIndex: Int, searchTerm: String): String {
        val metaField = "${HighlightManager.currentEnvelopeId};${documentId};${pageNumber};${resultIndex};${searchTerm}"
        // Results with no stored feedback read as defaultLabel.
        return (feedbackMap[metaField] ?: defaultLabel)
    }

    fun setDhSettingEnabled(value: Boolean) {
        SharedPrefsFactory.generalSettingsStore(application.applicationContext)
            .setDhEnabled(value)
    }

    /**
     * Converts the given page coordinates to a PageCoordinates object.
     *
     * The bounding box in Digital Highlights is specified in relative coordinates with (0,0)
     * at the top-left corner and (1,1) at the bottom-right corner.
     * However, in the case of WebView and the DSM SDK, (0,0) refers to the bottom-left corner of the PDF document and
     * (1,1) refers to its top-right corner. Therefore, a conversion is necessary to align this difference.
     *
     * @param pageWidth Width of the page, used to turn the relative x coordinates into absolute ones.
     * @param pageHeight Height of the page, used to turn the relative y coordinates into absolute ones.
     * @param pageData The relative page coordinates (from the highlight response)
     * @return PageCoordinates object with minX, maxX, minY, and maxY values.
     * returns the bound box coordinates of the keywords that were matched.
     */
    fun toPageRect(
        pageWidth: Double,
        pageHeight: Double,
        pageData: PageData
    ): PageCoordinates {
        // x scales directly, while y is flipped from a top-left origin to a bottom-left one.
        // Example: a 600 by 800 page with xmin 0.1, ymin 0.2 and ymax 0.3 gives minX 60, minY 640
        // and maxY 560, so minY is greater than maxY whenever ymin is below ymax.
        return PageCoordinates(
            pageData.xmin * pageWidth, //minX
            pageData.xmax * pageWidth, //maxX
            (1 - pageData.ymin) * pageHeight, //minY
            (1 - pageData.ymax) * pageHeight //maxY
        )
    }
}
