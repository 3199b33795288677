package com.dalvoza.dh.ui.view

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import app.analytics.DsAnalytics
import app.highlight2.HighlightStore
import app.prefs2.SharedPrefsFactory
import app.rentemex.ClausePagerAdapter
import app.resources5.ViewIds
import app.ui2.hide
import app.ui2.show
import app.viewmodel2.DHViewModel
import app.zalleren.TermViewPager as TermViewPagerItem
import com.dalvoza.dh.R
import com.dalvoza.dh.domain.models.response.HighlightResponse
import dagger.hilt.android.AndroidEntryPoint
import envelope.EnvelopeSupplier
import highlight.HighlightManager
import javax.inject.Inject

/**
 * The result screen of one search: the highlighted passages of the envelope's documents, one
 * pager page each. A tap on a page opens the passage's full-screen detail (TermDetailController).
 */
@AndroidEntryPoint
class DHViewFragment : HiltViewFragment(), ViewPager.OnPageChangeListener {

    /**
     * Shows the detail of a term; a tap on its pager page does the same.
     */
    interface TermListener : TermPager.TermListener {
        fun showTerm(termObject: TermViewPagerItem)

        override fun onTermClick(termObject: TermViewPagerItem) {
            showTerm(termObject)
        }
    }

    companion object {
        private const val SEARCH_STRING = "SearchString"
        private const val SOURCE = "Source"
        private const val FORCE_TUTORIAL = "ForceTutorial"

        val TAG: String = DHViewFragment::class.java.simpleName

        fun getTag(): String = TAG

        fun newInstance(searchString: String, source: String?, forceTutorial: Boolean): DHViewFragment {
            val fragment = DHViewFragment()
            val args = Bundle()
            args.putString(SEARCH_STRING, searchString)
            args.putString(SOURCE, source)
            args.putBoolean(FORCE_TUTORIAL, forceTutorial)
            fragment.arguments = args
            return fragment
        }
    }

    @Inject
    lateinit var dsAnalytics: DsAnalytics

    @Inject
    lateinit var envelopeSupplier: EnvelopeSupplier

    // Shared with DHActivity, which sets the source and tracks acceptance on destroy.
    val viewModel: DHViewModel by activityViewModels()

    lateinit var currentActivity: DHActivity

    // The activity's full-screen term detail while a term is shown.
    var fullDataView: View? = null

    val tracker: DsAnalytics
        get() = dsAnalytics

    private var searchString = ""
    private var forceTutorial = false
    // Only a response asked for by this screen is shown; the live data keeps the last search's.
    private var awaitingResponse = false
    private var staleResponse: HighlightResponse? = null
    private val termDetailController = TermDetailController(this)

    private lateinit var progressBar: View
    private lateinit var noResultsView: View
    private lateinit var pagerContainer: View
    private lateinit var termPager: ViewPager
    private lateinit var pagerToolTip: View
    private var searchBar: View? = null
    private var termAdapter: ClausePagerAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The host must be a DHActivity, or this cast throws.
        currentActivity = requireActivity() as DHActivity
        searchString = arguments?.getString(SEARCH_STRING) ?: ""
        forceTutorial = arguments?.getBoolean(FORCE_TUTORIAL, false) ?: false
        arguments?.getString(SOURCE)?.let { viewModel.source = it }
        // Feedback on the terms of this screen is stored under the searched term.
        viewModel.currentTopic = searchString
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val root = inflater.inflate(R.layout.dh_rewrite_doc_view_fragment_layout, container, false)
        progressBar = root.findViewById(R.id.pdf_document_view_progress)
        noResultsView = root.findViewById(R.id.no_search_term_container)
        pagerContainer = root.findViewById(R.id.pager_container)
        termPager = root.findViewById(R.id.term_pager)
        pagerToolTip = root.findViewById(R.id.view_pager_tooltip)
        searchBar = root.findViewById(ViewIds.search_bar_holder)
        progressBar.show()
        noResultsView.hide()
        pagerContainer.hide()
        pagerToolTip.hide()
        // Keeps up to three result pages alive on each side of the current one.
        termPager.offscreenPageLimit = 3
        termPager.addOnPageChangeListener(this)
        return root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        viewModel.highlightLiveData.observe(viewLifecycleOwner) { response ->
            if (awaitingResponse && (response == null || response !== staleResponse)) {
                awaitingResponse = false
                if (response != null) {
                    HighlightStore.highlights[searchString] = response
                    displayHighlights(response)
                } else {
                    onSearchFailed("No response object")
                }
            }
        }
        // A key term opened from the specific screen brings its highlights along; a term searched
        // before in this session is taken from the cache.
        val cached = HighlightManager.highlightResponses[searchString]
            ?: HighlightStore.highlights[searchString]
        if (cached != null) {
            displayHighlights(cached)
        } else {
            awaitingResponse = true
            staleResponse = viewModel.highlightLiveData.value
            viewModel.loadHighlights(searchString)
        }
    }

    override fun onResume() {
        super.onResume()
        viewModel.trackScreenView("result_view_screen", HashMap())
    }

    private fun displayHighlights(response: HighlightResponse) {
        // The response can arrive after the activity is finishing or the view is gone.
        if (currentActivity.isFinishing || !isAdded || view == null) {
            return
        }
        val processed = viewModel.processResponse(response)
        progressBar.hide()
        // One page per highlighted passage; its index counts the passages of its page.
        val terms = ArrayList<TermViewPagerItem>()
        processed.marked.forEach { marked ->
            marked.pageData.forEachIndexed { index, pageData ->
                terms.add(
                    TermViewPagerItem(
                        index,
                        marked.pageNumber,
                        pageData.fullTokenString,
                        marked.documentId.toInt(),
                        marked.docName,
                        marked,
                        termDetailController
                    )
                )
            }
        }
        if (terms.isEmpty()) {
            pagerContainer.hide()
            noResultsView.show()
        } else {
            termAdapter = ClausePagerAdapter(childFragmentManager, terms, currentActivity)
            termPager.adapter = termAdapter
            noResultsView.hide()
            pagerContainer.show()
            // The tooltip points out the swipe only when there is more than one page, once, or
            // whenever the tutorial is asked for.
            val settings = SharedPrefsFactory.generalSettingsStore(currentActivity.applicationContext)
            if (terms.size > 1 && (forceTutorial || !settings.getViewPagerToolTip())) {
                pagerToolTip.show()
                settings.setViewPagerToolTip(true)
                HighlightManager.tutorialShown = true
            }
        }
        currentActivity.setToolbarText("${terms.size} $searchString")
        viewModel.trackSearchLoaded(searchString, terms.size, forceTutorial)
        HighlightManager(currentActivity)
            .markFeatureUsed(true, envelopeSupplier.envelope.envelopeId?.toString())
    }

    /**
     * Any failure of the search is reported and leaves this screen.
     */
    private fun onSearchFailed(error: String) {
        progressBar.hide()
        viewModel.trackSearchError(
            envelopeSupplier.envelope.envelopeId?.toString() ?: "",
            searchString,
            error
        )
        if (!currentActivity.isFinishing) {
            currentActivity.onBackPressed()
        }
    }

    /**
     * Clears the detail of the term shown before, so the next one starts with no thumb selected.
     */
    fun resetTermState() {
        fullDataView?.findViewById<ImageButton>(ViewIds.thumbs_up)?.isSelected = false
        fullDataView?.findViewById<ImageButton>(ViewIds.thumbs_down)?.isSelected = false
        fullDataView?.hide()
    }

    /**
     * Closes the search field and gives the screen its toolbar back.
     */
    fun closeSearch() {
        searchBar?.hide()
        currentActivity.setToolbarVisible(true)
    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
    }

    override fun onPageSelected(position: Int) {
        pagerToolTip.hide()
        viewModel.trackNavigation(searchString, position + 1, termAdapter?.count ?: 0)
    }

    override fun onPageScrollStateChanged(state: Int) {
    }
}
