/*
 * Shows a detected document type with its clause terms and collects a thumbs-up or thumbs-down
 * rating for that type. The response to show is handed over through a companion field set by
 * newInstance, so newInstance must run before this fragment's view is created. onCreateView builds
 * the header, the clause list and the rating buttons. Ratings live in
 * HighlightManager.ratingsByEnvelope, keyed by document type, and survive view recreation. A thumb
 * tap stores the rating, records ratedTopic and posts a report that saveFeedbackSelection sends to
 * the view model one second later. Term taps filter highlights into HighlightManager and open
 * search through the host DHActivity.
 */
package com.dalvoza.dh.ui.view

import android.os.Bundle
import android.text.SpannableString
import android.text.Spanned
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import com.google.android.material.snackbar.Snackbar
import dagger.hilt.android.AndroidEntryPoint
import analytics.events.OptimizelyData as AnalyticsEvent
import highlight.HighlightManager
import javax.inject.Inject
import app.resources5.LayoutRes
import app.resources5.StringIds
import app.resources5.ViewIds
import app.highlight2.HighlightStore
import app.rentemex.ClauseAdapter
import app.rentemex.SuggestedTermClickListener
import app.viewmodel2.DHHighlightViewModel
import app.ui2.setOnTapListener
import app.ui2.show

@AndroidEntryPoint
class DHSpecificFragment : HiltSpecificFragment(), SuggestedTermClickListener, View.OnClickListener {
    private val viewModel: DHHighlightViewModel by viewModels()
    private var activity: DHActivity? = null
    private lateinit var searchBar: View
    private lateinit var headerTextView: TextView
    private lateinit var aiAssistedText: TextView
    private lateinit var aiAssistedCard: CardView
    private lateinit var clauseTermRV: RecyclerView
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var noKeyTermsLinearLayout: LinearLayout
    /**
     * When true, onResume hides the toolbar and shows the search bar again.
     */
    private var searchBarHidden: Boolean = false
    /**
     * Topic of the last thumb that became selected. saveFeedbackSelection reads the rating stored
     * under it and stays empty until a thumb is selected.
     */
    private var ratedTopic: String = ""

    companion object {
        // Handed over by newInstance and picked up in onCreateView
        private var pendingResponse: DHSpecificResponse? = null
        /**
         * The response goes into a companion field shared by all instances, so the next
         * onCreateView of any instance reads it, and a later call replaces it.
         */
        fun newInstance(response: DHSpecificResponse): DHSpecificFragment {
            pendingResponse = response
            return DHSpecificFragment()
        }

        val tag: String = DHSpecificFragment::class.java.simpleName
    }

    @Inject
    lateinit var dsAnalytics: DsAnalytics

    @Inject
    lateinit var dsLogger: DsLogger

    fun hideSearchBar() {
        searchBar.visibility = View.GONE
    }

    /**
     * Stores the filtered highlights under the tapped term in HighlightManager before asking the
     * activity to open search for that term.
     */
    override fun onTermClicked(data: String) {
        val responses: DHSpecificResponse? = viewModel.specificResponse
        val highlight = viewModel.filterHighlights(responses, data)
        dsAnalytics.track(AnalyticsEvent("tap_suggested_key_term"))

        HighlightManager.highlightResponses[data] = highlight
        activity?.openSearch(data, true, 1)
    }

    /**
     * The left button resets feedbackSent, hides the search bar and restores the toolbar with the
     * menu title. Any other id, including a null view, shows the clause list.
     */
    override fun onClick(value: View?) {
        when (value?.id) {
            ViewIds.left_btn -> {
                HighlightManager.feedbackSent = false
                hideSearchBar()
                searchBarHidden = false
                activity?.setToolbarVisible(true)
                activity?.setToolbarText(getString(StringIds.dh_menu_item_text))
            }

            else -> clauseTermRV.show()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // The host must be a DHActivity, because the `as` cast throws otherwise.
        activity = getActivity() as DHActivity
        // The "DH_Source" extra reaches the view model only when it is present.
        val source = activity?.intent?.getStringExtra("DH_Source")
        if (source != null) {
            viewModel.setSource(source)
        }
        HighlightManager.tutorialShown = true
        val root =
            inflater.inflate(LayoutRes.dh_specific_fragment_layout, container, false)
        searchBar = root.findViewById(ViewIds.search_bar_holder)
        headerTextView = root.findViewById(ViewIds.header_text)
        aiAssistedText = root.findViewById(ViewIds.tv_ai_assisted)
        aiAssistedCard = root.findViewById(ViewIds.ai_assisted_card)
        clauseTermRV = root.findViewById(ViewIds.dh_specific_clause_rv)
        linearLayoutManager = LinearLayoutManager(context)
        clauseTermRV.layoutManager = linearLayoutManager
        clauseTermRV.setHasFixedSize(true)
        noKeyTermsLinearLayout = root.findViewById(ViewIds.no_terms)

        root.findViewById<ImageButton>(ViewIds.left_btn).setOnClickListener(this)
        // Stays empty when no response is pending, and the rating code below still runs with that
        // key.
        var docType = ""
        pendingResponse?.let { responses ->
            viewModel.specificResponse = responses
            // promptVisible picks one of two header strings, each formatted with the document
            // type.
            val messageId = if (HighlightManager.promptVisible) {
                StringIds.dh_identified_as
            } else {
                StringIds.dh_we_identified_as
            }
            docType = responses.docTypeFound
            val doc = getString(messageId, docType)

            val span = object : ClickableSpan() {
                override fun onClick(widget: View) {
                    activity?.showTopicsDialog(responses.topics)
                }
            }
            val spannable =
                SpannableString(doc)

            // Except when expVersion is "2", the first occurrence of the document type in the
            // header becomes clickable and opens the topics dialog. For example, if docType
            // "Lease" starts at index 20, the span covers 20 to 25.
            if (responses.expVersion != "2") {
                val start = doc.indexOf(docType)
                spannable.setSpan(
                    span,
                    start,
                    start + docType.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
            HighlightManager.dhVersion = responses.expVersion
            headerTextView.text = spannable.trim()
            // LinkMovementMethod is what lets the ClickableSpan receive taps.
            headerTextView.movementMethod = LinkMovementMethod.getInstance()
            headerTextView.isFocusable = false

            // The fragment is passed to the adapter, which it serves as a
            // SuggestedTermClickListener whose taps arrive in onTermClicked.
            val adapter = context?.let { ClauseAdapter(responses, this) }!!
            clauseTermRV.adapter = adapter

            val noKeyTerms = Pair("ContractType", 0)
            // A list holding only ("ContractType", 0) counts as having no key terms, so the list
            // and the header give way to the no_terms layout. [("ContractType", 0), ("Rent", 3)]
            // keeps the list.
            if (adapter.clausePairs.size == 1 && adapter.clausePairs[0] == noKeyTerms) {
                clauseTermRV.visibility = View.GONE
                headerTextView.visibility = View.GONE
                noKeyTermsLinearLayout.visibility = View.VISIBLE
            }

            // An empty list hides only the AI card, and the list and the header stay visible.
            if (adapter.clausePairs.isEmpty()) {
                aiAssistedCard.visibility = View.GONE
            }
            // Kept so that onResume can read the clause counts for its snackbar.
            HighlightStore.specificResponse = responses
        }

        aiAssistedText.setOnTapListener(500L) {
            showAiAssistedSheet(it)
        }
        val feedback = root.findViewById<View>(ViewIds.clause_feedback)
        // The feedback view appears at once only when no prompt is visible and no ratings exist
        // yet. Otherwise the posted call has delayed false and reports nothing.
        if (!HighlightManager.promptVisible && HighlightManager.ratingsByEnvelope.isEmpty()) {
            scheduleFeedbackUpdate(true, feedback)
        } else {
            scheduleFeedbackUpdate(false, feedback)
        }

        // The default is written only for a missing key, so an earlier thumb rating for this type
        // is kept.
        val containsKey = HighlightManager.ratingsByEnvelope.containsKey(docType)
        if (!containsKey) {
            HighlightManager.ratingsByEnvelope[docType] = viewModel.defaultFeedback
        }

        val thumbsUp = root.findViewById<ImageButton>(ViewIds.thumbs_up)
        val thumbsDown = root.findViewById<ImageButton>(ViewIds.thumbs_down)
        val topicRating = HighlightManager.ratingsByEnvelope[docType]

        // The stored rating preselects the matching thumb. The default or any other value clears
        // both.
        when (topicRating) {
            viewModel.upFeedback -> thumbsUp.isSelected = true
            viewModel.downFeedback -> thumbsDown.isSelected = true
            else -> {
                    thumbsUp?.isSelected = false
                    thumbsDown?.isSelected = false
            }
        }

        // Both handlers capture docType as the topic under which the rating is stored.
        thumbsDown.setOnClickListener { view ->
            onThumbsDown(thumbsUp, docType, feedback, view)
        }

        thumbsUp.setOnClickListener { view ->
            onThumbsUp(thumbsDown, docType, feedback, view)
        }

        viewModel.trackHighlightView()
        return root
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackScreenDisplayed("specific_screen", HashMap())
        if (searchBarHidden) {
            activity?.setToolbarVisible(false)
            searchBar.show()
        }
        // The snackbar appears once per highlightId, because the id is recorded after showing, and
        // never while highlights are active. Its count is the largest clauseCount value. For
        // example, {a=2, b=5} gives "5", and a missing response gives "null".
        if (!HighlightManager.highlightedEnvelopeIds.contains(HighlightManager.highlightId) && !HighlightManager.highlightsActive) {
            val response = HighlightStore.specificResponse
            val summaryCount = response?.clauseCount?.values?.maxOrNull()
            val summaryCountText = getString(StringIds.dh_specific_count, summaryCount.toString(), HighlightManager.highlightId)
            val snackBar = Snackbar.make(clauseTermRV, summaryCountText, Snackbar.LENGTH_LONG)
            snackBar.show()
            HighlightManager.highlightedEnvelopeIds.add(HighlightManager.highlightId)
        }
        setHasOptionsMenu(true)
    }

    /**
     * The tag lookup keeps a second summary dialog from stacking on one already shown.
     */
    private fun showAiAssistedSheet(view: View) {
        val savedFragment =
            childFragmentManager.findFragmentByTag(AiSummaryDialogFragment.TAG)
        if (savedFragment == null) {
            AiSummaryDialogFragment.newInstance().show(childFragmentManager, AiSummaryDialogFragment.TAG)
        } else {
            dsLogger.i("AI Assisted", "Fragment already exists")
        }
    }

    private fun onThumbsDown(thumbsUp: ImageButton?, topic: String, feedback: View, view: View) {
        // Toggles this thumb and clears the opposite one. Selecting stores the down rating and
        // schedules a report. Deselecting removes the entry and schedules nothing.
        view.isSelected = !view.isSelected
        if (thumbsUp != null && thumbsUp.isSelected) {
            thumbsUp.isSelected = false
        }
        if (view.isSelected) {
            HighlightManager.ratingsByEnvelope[topic] = viewModel.downFeedback
            ratedTopic = topic
            scheduleFeedbackUpdate(false, feedback, true)
        } else {
            HighlightManager.ratingsByEnvelope.remove(topic)
        }
    }

    /**
     * Mirrors onThumbsDown with the up rating.
     */
    private fun onThumbsUp(thumbsDown: ImageButton?, topic: String, feedback: View, view: View) {
        view.isSelected = !view.isSelected
        if (thumbsDown != null && thumbsDown.isSelected) {
            thumbsDown.isSelected = false
        }

        if (view.isSelected) {
            HighlightManager.ratingsByEnvelope[topic] = viewModel.upFeedback
            ratedTopic = topic
            scheduleFeedbackUpdate(false, feedback, true)
        } else {
            HighlightManager.ratingsByEnvelope.remove(topic)
        }
    }

    // Shows the feedback view right away, or reports the rating after a second
    private fun scheduleFeedbackUpdate(immediate: Boolean, feedback: View, delayed: Boolean = false) {
        if (immediate) {
            feedback.show()
        } else {
            // The report runs on the feedback view's handler after 1000 ms and carries the delayed
            // flag through.
            feedback.postDelayed(
                { saveFeedbackSelection(delayed) },
                1000
            )
        }
    }

    /**
     * The rating is read under the topic last passed to the thumb handlers and reported under
     * HighlightManager.highlightId. A missing entry is reported as "Up".
     */
    private fun saveFeedbackSelection(delayed: Boolean) {
        // Only the thumb handlers pass true, so the calls from onCreateView report nothing.
        if(delayed){
            val topic = HighlightManager.highlightId
            // The rating is read when the post runs, not when it was tapped. A tap up and then a
            // tap down within the second report the down value twice.
            val topicRating = HighlightManager.ratingsByEnvelope[ratedTopic] ?: "Up"
            viewModel.trackTopicAcceptance(topic, topicRating)
        }
    }

}
