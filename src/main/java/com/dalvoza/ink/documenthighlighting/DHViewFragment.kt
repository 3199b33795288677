/*
 * Shows a document with each match for a search term highlighted, plus a swipeable strip of cards,
 * one per match, that move the PDF view to that match's page. The search string goes from the
 * fragment arguments into the activity-scoped DHViewModel. The document is taken from the view
 * model or loaded, then highlights come from the view model's response cache or are fetched.
 * displayHighlights opens the document in the PDFViewCtrl, draws a highlight for each box and
 * builds TermViewPager items for TermViewPagerAdapter. Loading runs on the io scheduler and
 * results return on the main thread, where the progress, PDF, empty-state and pager views are
 * switched.
 */
package com.dalvoza.ink.documenthighlighting

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter
import androidx.fragment.app.activityViewModels
import androidx.viewpager.widget.ViewPager
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import com.dalvoza.ink.documenthighlighting.network.model.response.HighlightResponse
import com.dalvoza.ink.documenthighlighting.network.model.response.Marked
import com.dalvoza.ink.pdftron.PDFTronHelper
import com.pdftron.pdf.ColorPt
import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.PDFViewCtrl
import com.pdftron.pdf.Page
import com.pdftron.pdf.Rect
import com.pdftron.pdf.annots.Highlight
import app.analytics.FeatureArea as AnalyticsCategory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty as AnalyticsKey
import app.envelope.ViewUtils
import rx.Subscriber
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import java.util.Locale

class DHViewFragment : Fragment(), View.OnClickListener, ViewPager.OnPageChangeListener {

  companion object {
    val TAG = DHViewFragment::class.simpleName.toString()
    private const val SEARCH_STRING = "SearchString"

    /**
     * The search string is stored in the arguments so it survives re-creation of the fragment;
     * onCreateView reads it back under SEARCH_STRING.
     */
    fun newInstance(searchString: String): DHViewFragment {
      val fragment = DHViewFragment()
      val args = Bundle()
      args.putString(SEARCH_STRING, searchString)
      fragment.arguments = args
      return fragment
    }
  }

  /**
   * Set only in receivedDocument; displayHighlights reads its dataStream and is only reached after
   * receivedDocument has assigned it.
   */
  private lateinit var mDocument : Document

  // Initial UI Components
  private lateinit var mProgressBar: ProgressBar
  private lateinit var mPdfViewContainer: FrameLayout
  private lateinit var mNoViewContainer: View
  private lateinit var mPdfViewCtrl: PDFViewCtrl
  private lateinit var mViewPagerHeader: LinearLayout
  private lateinit var mHeaderArrowImage: ImageView
  private lateinit var mViewPagerContainer: LinearLayout
  private lateinit var mViewPager: ViewPager
  private lateinit var viewPagerToolTip: View

  // Current Activity
  private lateinit var currentActivity: DocumentHighlightingActivity

  /**
   * Taken from the view model in onCreate and may be null, in which case the analytics calls send
   * an empty envelope id.
   */
  private var envelope: Envelope? = null

  // ViewModel
  private val dhViewModel: DHViewModel by activityViewModels()

  // View Pager Data
  private lateinit var mViewPagerAdapter: TermViewPagerAdapter

  /**
   * Toggles the pager between shown and hidden, turning the header arrow to 270 degrees when it
   * opens and 90 when it closes. A null view means the call came from code, as at the end of
   * displayHighlights, so the coach-mark tooltip stays up; a tap on the header, or the card
   * callback passing mViewPager, hides it.
   */
  override fun onClick(v: View?) {
    mViewPagerContainer.visibility = if(mViewPagerContainer.visibility == View.GONE){
      run {
        mHeaderArrowImage.rotation = 270F
        View.VISIBLE
      }
    } else{
      run {
        mHeaderArrowImage.rotation = 90F
        View.GONE
      }
    }
    if(v != null){
      viewPagerToolTip.visibility = View.GONE
    }
  }

  /**
   * Checked before touching views from async callbacks, since the fragment may have left the
   * screen by the time a result arrives.
   */
  private fun isSafeFragment(fragment: Fragment): Boolean {
    return !fragment.isDetached && fragment.isAdded && !fragment.isRemoving
  }

  override fun onResume() {
    super.onResume()
    currentActivity.setToolBarVisibility(true)
    view?.windowToken?.let { ViewUtils.hideKeyboard(currentActivity, it) }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)
    // The cast requires the host to be a DocumentHighlightingActivity, and every later use of
    // currentActivity relies on it.
    currentActivity = activity as DocumentHighlightingActivity
    envelope = dhViewModel.currentEnvelope
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?
  ): View? {
    val rootView =
      inflater.inflate(R.layout.dh_rewrite_doc_view_fragment_layout, container, false)
    mProgressBar = rootView.findViewById(R.id.pdf_document_view_progress)
    mPdfViewContainer = rootView.findViewById(R.id.pdf_container)
    mNoViewContainer = rootView.findViewById(R.id.no_search_term_container)
    mPdfViewCtrl = rootView.findViewById(R.id.pdf_document_view_pdf_view)
    mViewPagerHeader = rootView.findViewById(R.id.header_container)
    mViewPagerContainer = rootView.findViewById(R.id.pager_container)
    mHeaderArrowImage = rootView.findViewById(R.id.header_arrow_img)
    mViewPager = rootView.findViewById(R.id.term_pager)
    viewPagerToolTip = rootView.findViewById(R.id.view_pager_tooltip)
    mViewPagerHeader.setOnClickListener(this)
    // Starts in the loading state: only the progress bar shows until displayHighlights swaps in
    // the PDF or the empty-state view.
    mProgressBar.visibility = View.VISIBLE
    mPdfViewContainer.visibility = View.GONE
    mNoViewContainer.visibility = View.GONE
    mViewPagerContainer.visibility = View.GONE
    mViewPagerHeader.visibility = View.GONE
    viewPagerToolTip.visibility = View.GONE
    // Keeps up to three cards on each side of the current one alive in the pager.
    mViewPager.offscreenPageLimit = 3

    // If arguments exist but lack the key, the default "" wins; the view model's earlier string is
    // kept only when the fragment has no arguments at all.
    dhViewModel.searchString = arguments?.getString(SEARCH_STRING, "") ?: dhViewModel.searchString

    // run returns Unit, which is never null, so the elvis branch loads the document only when the
    // view model has none yet. onCompleted reads currentDocument back from the view model instead
    // of using onNext values; if it is still null, receivedDocument returns early and the progress
    // bar stays up.
    dhViewModel.currentDocument?.run {
      receivedDocument(this)
    } ?: dhViewModel.loadDocument()
      .subscribeOn(Schedulers.io())
      .observeOn(AndroidSchedulers.mainThread())
      .subscribe(object : Subscriber<Document>() {
        override fun onCompleted() {
          receivedDocument(dhViewModel.currentDocument)
        }

        override fun onError(e: Throwable?) {
          // Errors while loading the document are ignored
        }

        override fun onNext(t: Document?) {

        }

      })
    mViewPager.addOnPageChangeListener(this)
    ViewUtils.hideKeyboard(currentActivity, rootView.windowToken)
    currentActivity.displayDoneButton(true)

    return rootView
  }

  /**
   * A null document is ignored, leaving the loading state in place. The cache is keyed by the
   * lowercased search string, so "Tax" and "tax" share an entry, and a hit skips the network call.
   */
  private fun receivedDocument(document: Document?) {
    if (document == null) return
    mDocument = document
    dhViewModel.currentDocument = mDocument

    val resp = dhViewModel.getResponseCache()
      .get(dhViewModel.searchString.lowercase(Locale.getDefault()))

    if (resp != null) {
      displayHighlights(resp)
    } else {
      // onCompleted reads the cache again rather than using the onNext value, so if nothing is
      // stored under the key, displayHighlights gets null and closes the screen. On error the
      // screen is closed and any message is reported to analytics, unless the activity is already
      // finishing.
      dhViewModel.getDocumentHighlights(dhViewModel.searchString)
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(object : Subscriber<HighlightResponse>() {
          override fun onCompleted() {
            displayHighlights(
              dhViewModel.getResponseCache()
                .get(dhViewModel.searchString.lowercase(Locale.getDefault()))
            )
          }

          override fun onError(e: Throwable?) {
            if (!currentActivity.isFinishing) {
              currentActivity.onBackPressed()
              e?.message?.let { sendAnalyticForError(it) }
            }
          }

          override fun onNext(t: HighlightResponse?) {

          }
        })
    }
  }

  /**
   * Does nothing once the activity is finishing or the fragment is no longer added; a null
   * response closes the screen and reports "No response object".
   */
  private fun displayHighlights(response: HighlightResponse?) {
    if (!currentActivity.isFinishing && isSafeFragment(this)) {
      response?.run {
        // A new PDFDoc is built from the document's stream on each call, and deleteAllAnnotations
        // runs before any highlight is added.
        val pdfDoc = PDFDoc(mDocument.dataStream)
        mPdfViewCtrl.setDoc(pdfDoc)
        mPdfViewCtrl.imageSmoothing = true
        mPdfViewCtrl.pageBorderVisibility = true
        PDFTronHelper.applyViewerBackground(currentActivity, mPdfViewCtrl)
        mPdfViewCtrl.progressiveRendering = true

        mProgressBar.visibility = View.GONE
        mPdfViewCtrl.visibility = View.VISIBLE

        mPdfViewContainer.visibility = View.VISIBLE
        mNoViewContainer.visibility = View.GONE
        deleteAllAnnotations(mPdfViewCtrl)
        // An empty marked list shows the empty-state view and reports a count of 0.
        if (marked.isNotEmpty()) {
          // One card is added per box in pageData, not per Marked entry, so a Marked with three
          // boxes yields three cards and counts as three in the toolbar and analytics.
          val viewPagerData = ArrayList<TermViewPager>()
          marked.forEach { markedData ->
            val page = pdfDoc.o(markedData.updatedPageNumber)
            val pageWidth = page.p()
            val pageHeight = page.o()

            // The x fractions are scaled by pageWidth as they are; the y fractions are flipped to
            // 1 - value, measuring from the opposite edge. Example: ymin 0.2 and ymax 0.3 become
            // 0.8 and 0.7, so with pageHeight 1000 the Rect spans y 700 to 800, the flipped ymax
            // giving the lower bound.
            markedData.pageData.forEach { coords ->
              val xmin = coords.xmin
              val ymin = 1 - coords.ymin
              val xmax = coords.xmax
              val ymax = 1 - coords.ymax
              val highlight = Highlight
                .create(
                  pdfDoc,
                  Rect(
                    xmin * pageWidth,
                    ymax * pageHeight,
                    xmax * pageWidth,
                    ymin * pageHeight
                  )
                )
              highlightNow(highlight, page)

              // pageNumber is the value l() returns for the page and is what a card tap passes to
              // I4; the card itself displays marked.pageNumber. The tap also calls onClick with
              // mViewPager, toggling the pager and hiding the tooltip.
              viewPagerData.add(TermViewPager(
                page.l(),
                coords.getFullTokenString().trim(),
                markedData.documentId.toInt(),
                markedData,
                object: ViewPagerClick{
                  override fun onPagerClick(pageNumber: Int) {
                    mPdfViewCtrl.I4(pageNumber)
                    onClick(mViewPager)
                  }

                }
              ))
            }
          }
          // A new adapter is built on each call, using the child fragment manager so the cards
          // belong to this fragment.
          mViewPagerAdapter =
            TermViewPagerAdapter(
              dhViewModel,
              childFragmentManager,
              viewPagerData,
              DSApplication.getInstance()
            )
          mViewPager.adapter = mViewPagerAdapter
          mViewPagerHeader.visibility = View.VISIBLE
          // The toolbar shows the count and then the term, so 4 cards for "tax" gives "4 tax".
          currentActivity.displayTextToolbar(
            "${viewPagerData.size} ${dhViewModel.searchString}"
          )
          sendAnalyticForSuccess(viewPagerData.size)
          // The tooltip appears only if DHUtil still allows it and there are at least two cards to
          // swipe between; the flag is then set.
          if (DHUtil.shouldDisplayCoachMarkForViewPager()) {
            if (viewPagerData.size > 1) {
              viewPagerToolTip.visibility = View.VISIBLE
              DHUtil.setCoachMarkForViewPagerDisplay(true)
            }
          }
          // Opens the pager, which starts out GONE, while leaving the tooltip visible.
          onClick(null)
        } else {
          sendAnalyticForSuccess(0)
          mPdfViewContainer.visibility = View.GONE
          mNoViewContainer.visibility = View.VISIBLE
        }
      } ?: run {
        currentActivity.onBackPressed()
        sendAnalyticForError("No response object")
      }
    }
  }

  /**
   * Sends the same result count to both the analytics tracker and telemetry, with the envelope id
   * hashed or "" when there is none, then marks the envelope as viewed. The error path calls
   * setDHViewed in the same way.
   */
  private fun sendAnalyticForSuccess(resultCount: Int) {
    DSAnalyticsUtil.getTrackerInstance(currentActivity)
      .track(
        AnalyticsEvent.Document_Analysis_Loaded,
        AnalyticsCategory.Manage,
        mapOf(
          Pair(AnalyticsKey.Result_Found, "$resultCount"),
          Pair(
            AnalyticsKey.Envelope_Id, if (envelope?.id == null)
              ""
            else DSAnalyticsUtil.getMixpanelHashedId(envelope!!.id.toString())
          ),
          Pair(AnalyticsKey.Search_Term, dhViewModel.searchString)
        )
      )
    DHUtil.sendTelemetryEvent(
      "result_view_screen",
      mapOf(
        "searched" to dhViewModel.searchString,
        "count" to resultCount.toString()
      )
    )

    DHUtil.setDHViewed(true, envelope?.id.toString())
  }

  /**
   * Mirrors the success report, with the error message in place of the result count.
   */
  private fun sendAnalyticForError(errorMessage: String) {
    DSAnalyticsUtil.getTrackerInstance(currentActivity)
      .track(
        AnalyticsEvent.Document_Analysis_Error,
        AnalyticsCategory.Manage,
        mapOf(
          Pair(AnalyticsKey.Error, errorMessage),
          Pair(
            AnalyticsKey.Envelope_Id, if (envelope?.id == null)
              ""
            else DSAnalyticsUtil.getMixpanelHashedId(envelope!!.id.toString())
          ),
          Pair(AnalyticsKey.Search_Term, dhViewModel.searchString)
        )
      )
    DHUtil.sendTelemetryEvent(
      "result_view_screen",
      mapOf(
        "searched" to dhViewModel.searchString,
        "error" to errorMessage
      )
    )
    DHUtil.setDHViewed(true, envelope?.id.toString())
  }

  /**
   * Does nothing without a view or a document. Otherwise it calls d(i) on the value from o(1),
   * re-reading n() after each call until it is zero or less, and then calls b5(true).
   */
  private fun deleteAllAnnotations(viewCtrl: PDFViewCtrl?) {
    if (null == viewCtrl || null == viewCtrl.doc) return
    val page = viewCtrl.doc.o(1)
    var total = page.n()
    var i = 0
    while (total > 0) {
      page.d(i)
      total = page.n()
    }
    viewCtrl.b5(true)
  }

  /**
   * Posted through runOnUiThread, which runs at once when already on the main thread, as it is
   * from the subscribers above. ColorPt(1.0, 1.0, 0.0) is full red and green with no blue, which
   * is yellow.
   */
  private fun highlightNow(highlight: Highlight, page: Page?) {
    currentActivity.runOnUiThread {
      highlight
        .D(
          ColorPt(1.0, 1.0, 0.0),
          3 // Defines the number of color components (3 for RGB, 4 for CMYK)
        )
      highlight.Y(0.9)
      highlight.z()
      page?.run { c(highlight) }
      mPdfViewCtrl.refreshDrawableState()
    }
  }

  override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

  }

  /**
   * Moves the PDF view to the selected card's pageNumber through I4 and hides the tooltip.
   * Page_Changed_To is 1-based, so the third card, at position 2, reports "3".
   */
  override fun onPageSelected(position: Int) {
    val termPager = mViewPagerAdapter.data[position]
    mPdfViewCtrl.I4(termPager.pageNumber);
    viewPagerToolTip.visibility = View.GONE
    DSAnalyticsUtil.getTrackerInstance(currentActivity)
      .track(
        AnalyticsEvent.Document_Analysis_Navigation,
        AnalyticsCategory.Manage,
        mapOf(
          Pair(AnalyticsKey.Result_Found, "${mViewPagerAdapter.count}"),
          Pair(AnalyticsKey.Page_Changed_To, "${position + 1}"),
          Pair(AnalyticsKey.Search_Term, dhViewModel.searchString),
          Pair(
            AnalyticsKey.Envelope_Id, if (envelope?.id == null)
              ""
            else DSAnalyticsUtil.getMixpanelHashedId(envelope!!.id.toString())
          )
        )
      )
  }

  override fun onPageScrollStateChanged(state: Int) {

  }

  /**
   * Builds one TermViewPagerFragment per card, looking up the document name by docId in the view
   * model's documentDataMap and using "" when there is no entry.
   */
  class TermViewPagerAdapter(
    private val dhViewModel: DHViewModel,
    fm: FragmentManager,
    val data: ArrayList<TermViewPager>,
    val context: Context
  ) :
    FragmentStatePagerAdapter(fm, data.size) {
    override fun getCount(): Int {
      return data.size
    }

    override fun getItem(position: Int): Fragment {
      val f = TermViewPagerFragment()
      val termObject = data[position]
      val docName = dhViewModel.documentDataMap[termObject.docId]?.getName() ?: ""
      f.setData(termObject, docName)
      f.setListener(termObject.listener)
      return f
    }

    // A page that the fragment manager re-creates (rotation, process restore) does not come from
    // getItem, so its click listener is set here as well.
    override fun instantiateItem(container: ViewGroup, position: Int): Any =
      super.instantiateItem(container, position).also {
        (it as TermViewPagerFragment).setListener(data[position].listener)
      }
  }

  /**
   * setData must run before the fragment is created, since onCreate reads its state with
   * requireArguments.
   */
  class TermViewPagerFragment : Fragment() {

    /**
     * setData puts the term, document name and page numbers into the arguments, which onCreate
     * reads back, so a page that the system re-creates shows the same result. The listener is set
     * through setListener.
     */
    private var docName: String? = null
    private var termText: String? = null
    private var markedPageNumber = 0
    private var pageNumber = 0
    private var clickListener: ViewPagerClick? = null

    override fun onCreate(savedInstanceState: Bundle?) {
      super.onCreate(savedInstanceState)
      docName = requireArguments().getString("docName")
      termText = requireArguments().getString("text")
      markedPageNumber = requireArguments().getInt("markedPageNumber")
      pageNumber = requireArguments().getInt("pageNumber")
    }

    override fun onCreateView(
      inflater: LayoutInflater,
      container: ViewGroup?,
      savedInstanceState: Bundle?
    ): View? {
      super.onCreateView(inflater, container, savedInstanceState)
      val rootView =
        inflater.inflate(R.layout.search_term_view_pager_item, container, false)
      val termView = rootView.findViewById<TextView>(R.id.search_term_text_result)
      // The term is shown in double quotes, and the page label formats markedPageNumber into the
      // page_number string resource.
      termView.text = "\"" + termText + "\""
      rootView.findViewById<TextView>(R.id.doc_name_text).text = docName
      rootView.findViewById<TextView>(R.id.search_page_number).text =
        String.format(getString(R.string.page_number), markedPageNumber)
      // Taps before setListener do nothing, because clickListener is still null.
      rootView.setOnClickListener {
        clickListener?.onPagerClick(pageNumber)
      }
      return rootView
    }

    fun setData(termViewPagerObject: TermViewPager, documentName: String) {
      arguments = Bundle().apply {
        putString("docName", documentName)
        putString("text", termViewPagerObject.text)
        putInt("markedPageNumber", termViewPagerObject.marked.pageNumber)
        putInt("pageNumber", termViewPagerObject.pageNumber)
      }
    }

    fun setListener(listener: ViewPagerClick){
      this.clickListener = listener
    }
  }

  /**
   * One card: pageNumber for navigation, the trimmed full token string as text, docId for the name
   * lookup, and marked for the page number shown on the card.
   */
  data class TermViewPager(
    val pageNumber: Int,
    val text: String,
    val docId: Int,
    val marked: Marked,
    val listener: ViewPagerClick
  )

  /**
   * Implemented for each card in displayHighlights; it receives the card's stored pageNumber.
   */
  interface ViewPagerClick{
    fun onPagerClick(pageNumber: Int)
  }
}
