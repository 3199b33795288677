/*
 * Shows a PDF document as a zoomable, two-way scrolling list of pages and lets a host draw,
 * hit-test, scroll to and focus form widgets on those pages. The document lives in a
 * fragment-scoped view model. A page adapter, a pinch-zoom controller and a gesture controller are
 * rebuilt on every full render and share the RecyclerView and one drag auto-scroll helper. Touches
 * arrive on a drag-container overlay and are recorded by both controllers, then forwarded to the
 * RecyclerView unless a zoom is running. Settings must be set before the view is created, a full
 * render must come after onViewCreated, and destroy drops the view references, after which render
 * calls do nothing.
 */
package com.dalvoza.androidsdk.pdf.ui.fragments

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Configuration
import android.graphics.PointF
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.extensions.Extensions.dpToPx
import com.dalvoza.androidsdk.core.extensions.Extensions.pxToDp
import com.dalvoza.androidsdk.core.ui.fragments.DSMIFragment
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.utils.Extensions
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.ui.GlideApp
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper
import com.dalvoza.androidsdk.pdf.ui.common.TwoWayLayoutManager
import com.dalvoza.androidsdk.pdf.ui.controllers.GestureController
import com.dalvoza.androidsdk.pdf.ui.controllers.PinchZoomController
import com.dalvoza.androidsdk.pdf.ui.viewmodel.PdfViewModelFactory
import com.dalvoza.androidsdk.pdf.ui.viewmodel.PdfViewerFragmentViewModel
import com.dalvoza.androidsdk.pdf.ui.views.TilingPageImageView
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget

/**
 * Serves as the callback target of both controllers and as the drag container's touch listener, so
 * controller events and raw touches all come back into this one instance.
 */
class DSMPdfViewerFragment() : DSMIFragment(), PinchZoomController.IPinchZoomController, GestureController.IGestureController, View.OnTouchListener {
    /**
     * Implemented by the parent fragment, which onAttach looks up; it is told when the text entry
     * for an editable text widget should be shown or hidden.
     */
    interface IPdfViewerFragment : DSMIFragment.IDSMIFragment {
        fun toggleTextEntryVisibility(visible: Boolean, textWidget: DSMPDFTextWidget)
    }

    private var scrollListener : RecyclerView.OnScrollListener? = null
    private var pdfViewAdapter: PdfViewAdapter? = null
    var currentPage = 0
    private var disallowIntercept = false
    private var pagesDifferentHeight = false
    private var viewModel: PdfViewerFragmentViewModel? = null
    private lateinit var progressBar: ProgressBar
    private var recyclerView: RecyclerView? = null
    private var widthInPortrait: Int = 0
    private var widthInLandscape: Int = 0
    /**
     * Last state reported by the scroll listener; onTouch reads it to decide whether a down event
     * records a zoom point or the touch belongs to a drag in progress.
     */
    private var scrollState = RecyclerView.SCROLL_STATE_IDLE
    private var pdfViewerInterface: IPdfViewerFragment? = null
    private var pdfViewerSettings: DSMPDFViewerSettings? = null
    private var dragContainer: FrameLayout? = null
    private var autoScrollerHelper: DocumentDragAutoScrollHelper? = null
    /**
     * Set by the zoom controller through setZoomInProgress; while true, onTouch stops forwarding
     * touches to the RecyclerView, and widgets are rendered with this flag.
     */
    private var isZoomInProgress = false
    /**
     * The last editable text widget whose text entry was shown, kept so that entry can be hidden
     * once focus moves to a widget that is not editable text.
     */
    private var prevTextWidget: DSMPDFTextWidget? = null
    private var pinchZoomController: PinchZoomController? = null
        set(value) {
            field = value
        }
    private var gestureController: GestureController? = null

    companion object {
        val TAG = DSMPdfViewerFragment::class.java.simpleName
        /**
         * Largest forward distance, in adapter positions, that scrollToPageFrom covers with a
         * smooth scroll; farther targets and targets behind the top page jump first.
         */
        val MAX_PAGES_TO_SCROLL = 5
    }

    /**
     * Built once in onCreateView, added in onViewCreated and removed in onDestroyView, so the same
     * instance is attached and later detached.
     */
    private fun createRecyclerViewScrollListener() {
        scrollListener = object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                scrollState = newState
                val adapter = recyclerView.adapter
                if (adapter == null || adapter !is PdfViewAdapter) return
                val numItems = adapter.itemCount
                if (numItems <= 0) return
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // We've stopped moving, request the most visible item on screen to update
                    // onComplete.
                    val mostVisiblePage = getMostVisiblePage()
                    val topDisplayedPage = getTopDisplayedPage()

                    // Rebinding on idle lets the pages the user settled on redraw. For example,
                    // top page at position 3 and most visible at 4 rebinds both; both at 5 rebinds
                    // 5 once; no most visible page rebinds only the top one.
                    val mostVisiblePagePosition =
                        if (mostVisiblePage != null) adapter.getPagePosition(mostVisiblePage) else -1
                    val topPagePosition =
                        if (topDisplayedPage != null) adapter.getPagePosition(topDisplayedPage) else -1
                    if (mostVisiblePagePosition == -1 || mostVisiblePagePosition != topPagePosition) {
                        if (mostVisiblePagePosition != -1) adapter.notifyItemChanged(
                            mostVisiblePagePosition
                        )
                        if (topPagePosition != -1) adapter.notifyItemChanged(topPagePosition)
                    } else {
                        adapter.notifyItemChanged(mostVisiblePagePosition)
                    }
                }
            }
        }
    }

    /**
     * Full render: stores the document and builds a new adapter and new controllers through
     * renderPdfDoc.
     */
    fun render(
        pdfDoc: DSMPDFDoc,
        renderListener: DSMPDFRenderListener? = null) {
        renderPdfDoc(pdfDoc, renderListener)
    }

    @Throws(DSMPDFException::class)
    fun render(
        pdfDoc: DSMPDFDoc,
        pageIndex: Int,
        renderListener: DSMPDFRenderListener? = null
    ) {
        viewModel?.pdfDoc = pdfDoc
        viewModel?.renderListener = renderListener
        viewModel?.pdfDoc?.pages?.let {
            if (pageIndex < it.size) {
                pdfViewAdapter?.notifyItemChanged(pageIndex)
            }
        }
    }

    /**
     * Draws a widget into the widget container of a page that is bound on screen, using the
     * adapter's zoom scale, or 1 with no adapter; when that page has no attached view holder,
     * nothing is drawn.
     */
    fun render(
        widget: DSMPDFWidget,
        pageIndex: Int,
        selected: Boolean = false
    ) {
        recyclerView?.let { recyclerView ->
            val pageViewHolder = recyclerView.findViewHolderForAdapterPosition(pageIndex) as? PdfViewAdapter.PdfViewHolder
            val widgetContainer = pageViewHolder?.itemView?.findViewById<ViewGroup?>(R.id.widget_container)
            if (widgetContainer != null) {
                widget.renderWidget(
                    this,
                    widgetContainer,
                    selected,
                    pdfViewAdapter?.getZoomScale() ?: 1.0f,
                    isZoomInProgress
                )
            }
        }
    }

    /**
     * Adapter position of the child under a point in RecyclerView coordinates, or -1 when no child
     * is there or the RecyclerView has been released.
     */
    private fun getPageIndex(x: Float, y: Float): Int {
        val view = recyclerView?.findChildViewUnder(x, y)
        return if (view != null) {
            recyclerView?.getChildAdapterPosition(view) ?: -1
        } else -1
    }

    @Throws(DSMPDFException::class)
    fun getWidgetAt(
        x: Float,
        y: Float
    ): DSMPDFWidget? {
        context?.let {
            val pageIndex = getPageIndex(x, y)
            // The tap is taken relative to its page and brought back to model units (dp at zoom 1),
            // those of the widget rects.
            val pageView = recyclerView?.findChildViewUnder(x, y)
            // A missing page view leaves the point uncorrected by offsets 0, so the tap is then
            // measured from the RecyclerView's own origin.
            val xValue = pxToDp(UIUtils().getActualValue(it, x - (pageView?.left ?: 0), pdfViewAdapter?.getZoomScale() ?: 1.0f), it)
            val yValue = pxToDp(UIUtils().getActualValue(it, y - (pageView?.top ?: 0), pdfViewAdapter?.getZoomScale() ?: 1.0f), it)
            viewModel?.pdfDoc?.pages?.let { pages ->
                if (pageIndex in pages.indices) {
                    pages[pageIndex].widgets?.let { widgets ->
                        for (widget in widgets) {
                            if (widget.rect.left <= xValue && widget.rect.right >= xValue
                                && widget.rect.top <= yValue && widget.rect.bottom >= yValue
                            ) {
                                val textWidgetView = (widget as? DSMPDFTextWidget)?.textWidgetView
                                if (textWidgetView != null && textWidgetView.isFocused) {
                                    return widget
                                }
                            }
                        }
                    }
                }
            }
        }

        return null
    }

    /*
     * renderPdfDoc is rendering pages into recycler view .
     */
    private fun renderPdfDoc(
        pdfDoc: DSMPDFDoc?,
        renderListener: DSMPDFRenderListener? = null
    ) {
        // The document is stored even when it is null or has no pages; in that case the adapter,
        // controllers and touch listener from any earlier render stay as they were.
        viewModel?.pdfDoc = pdfDoc
        viewModel?.renderListener = renderListener
        viewModel?.pdfDoc?.pages?.let { pages ->
            recyclerView?.let { recyclerView ->
                val pdfAdapter = PdfViewAdapter(
                    requireContext(),
                    this,
                    pages,
                    pdfViewerSettings,
                    renderListener
                )
                pdfViewAdapter = pdfAdapter
                // Stable ids keep page views matched to pages across notifyItemChanged calls, and
                // clearing the item animator stops rebinding a page from running a change
                // animation.
                pdfAdapter.setHasStableIds(true)
                recyclerView.adapter = pdfAdapter
                recyclerView.itemAnimator = null
                // Controllers are created here, after onViewCreated has made the auto-scroll
                // helper; until a render gets this far, onTouch consumes every event without
                // acting on it.
                pinchZoomController =
                    PinchZoomController(requireContext(), recyclerView, autoScrollerHelper, this, pdfViewerSettings)
                gestureController=
                    GestureController(requireContext(), recyclerView, autoScrollerHelper, this,this, pdfViewerSettings)

                // The listener is installed only when the layout manager is a TwoWayLayoutManager,
                // which onViewCreated sets; every visibility change refreshes that page's tiles
                // and hides the loading bar.
                val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
                layoutManager?.setVisibleChildListener(object :
                    TwoWayLayoutManager.VisibleChildListener {
                    override fun itemVisibilityChanged(visibleChild: TwoWayLayoutManager.VisibleChild) {
                        updateTilingImage(visibleChild)
                        progressBar.visibility = View.GONE
                    }
                })
                layoutManager?.setItemDimensionListener(pdfAdapter)
                recyclerView.isNestedScrollingEnabled = false
                recyclerView.setHasFixedSize(true)
            }

            // Touches reach the pages through the drag container only after a render that had
            // pages.
            dragContainer?.setOnTouchListener(this)
            updateDragContainerLayout()
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Null when the parent fragment does not implement the interface; text entry requests are
        // then dropped.
        pdfViewerInterface = parentFragment as? IPdfViewerFragment
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Scoped to this fragment, so the document and caches outlive a recreated view until the
        // fragment itself is destroyed.
        viewModel = ViewModelProvider(
            this,
            PdfViewModelFactory()
        ).get(
            PdfViewerFragmentViewModel::class.java
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.pdf_view_fragment, container, false)
        progressBar = view.findViewById(R.id.ds_pdf_progress_bar)
        recyclerView = view.findViewById(R.id.ds_pdf_recycler_view)
        dragContainer = view.findViewById(R.id.ds_pdf_image_document_drag)

        // Margins apply only when settings were given before this point. The cast assumes the
        // RecyclerView's parent gives it margin layout params, and the margin is converted from dp
        // to pixels.
        pdfViewerSettings?.pdfViewerMargin?.let {
            recyclerView?.apply {
                val pixels = it.dpToPx(requireContext())
                (this.layoutParams as ViewGroup.MarginLayoutParams).setMargins(pixels,pixels,pixels,pixels)
            }
        }

        createRecyclerViewScrollListener()

        // Records the device width for the orientation the view is created in; the other width
        // stays 0 until a rotation, which onConfigurationChanged treats as a ratio of 1.
        when (resources.configuration.orientation) {
            Configuration.ORIENTATION_PORTRAIT -> widthInPortrait =
                DSMUtils.getDeviceWidth(requireContext())
            Configuration.ORIENTATION_LANDSCAPE -> widthInLandscape =
                DSMUtils.getDeviceWidth(requireContext())
        }

        return view
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View?, event: MotionEvent?): Boolean {
        event?.let { motionEvent ->

            if (pinchZoomController == null) {
                // Before a render has created the controllers, each event is consumed and dropped.
                return true
            }
            pinchZoomController?.recordOnTouchEvent(motionEvent)
            gestureController?.recordOnTouchEvent(motionEvent)
            autoScrollerHelper?.onTouch(recyclerView, motionEvent)
            // The controllers and auto-scroller still see each event during a zoom so they can
            // follow the pinch, but the RecyclerView gets nothing, so pages do not scroll under
            // the fingers.
            if (isZoomInProgress)
                return true

            val pt = PointF(motionEvent.x, motionEvent.y)
            recyclerView?.dispatchTouchEvent(motionEvent)
            // Checked after forwarding. A down event while idle or settling records the zoom point
            // and returns true to keep receiving the gesture; during a drag, or for any other
            // event, it returns false.
            when (scrollState) {
                RecyclerView.SCROLL_STATE_IDLE,
                RecyclerView.SCROLL_STATE_SETTLING ->
                    if (motionEvent.action == MotionEvent.ACTION_DOWN) {
                        pinchZoomController?.updatePoint(pt)
                        return true
                    }
                RecyclerView.SCROLL_STATE_DRAGGING -> return false
            }
        }
        return false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The layout manager and auto-scroll helper must exist before render, which casts the
        // first and hands the second to both controllers.
        recyclerView?.apply {
            layoutManager = TwoWayLayoutManager()
            scrollListener?.let {
                addOnScrollListener(it)
            }
            itemAnimator = null
            autoScrollerHelper = DocumentDragAutoScrollHelper(this)
        }
    }

    override fun onDestroyView() {
        // Only the listener is detached here; the RecyclerView reference itself is cleared later
        // by destroy.
        scrollListener?.let {
            recyclerView?.removeOnScrollListener(it)
        }
        super.onDestroyView()
    }

    override fun onDestroy() {
        // Clears adapter, caches and tile files when the fragment goes away for good.
        destroy()
        super.onDestroy()
    }

    fun getDoc(): DSMPDFDoc? {
        return viewModel?.pdfDoc
    }

    fun getPDFViewer(): RecyclerView? {
        return recyclerView
    }

    /**
     * Same view-holder lookup as widget rendering; null when the page is not bound on screen.
     */
    fun getParentContainer(pageIndex: Int): ViewGroup? {
        var viewGroup: ViewGroup? = null
        recyclerView?.let kCall@{ recyclerView ->
            val pageViewHolder = recyclerView.findViewHolderForAdapterPosition(pageIndex) as? PdfViewAdapter.PdfViewHolder
            val view = pageViewHolder?.itemView ?: return@kCall
            viewGroup = view.findViewById<ViewGroup?>(R.id.widget_container)
        }
        return viewGroup
    }

    private fun scrollToRect(
        currentPage: DSMPDFPage,
        dsmPdfWidget: DSMPDFWidget,
        currentPageIndex: Int,
        pageToScrollTo: Int
    ) {
        try {
            viewModel?.currentPage = currentPage
            val pdfCoordRect = Rect()
            val uiUtils = UIUtils()
            uiUtils.getRect(
                requireContext(),
                dsmPdfWidget.rect,
                pdfCoordRect,
                pdfViewAdapter?.getZoomScale() ?: 1.0f
            )

            val actionBarHeight = pdfViewerSettings?.actionbarHeight ?: 0
            val bottomToolbarHeight = pdfViewerSettings?.bottomToolbarHeight ?: 0

            recyclerView?.apply {
                val rvWidth = this@apply.width
                val pageSpacing = pdfViewAdapter?.getPageSpacing(requireContext()) ?: 0
                val recyclerViewRect =
                    Extensions.getTopDisplayedView(this@apply, pageSpacing).second as View? ?: return@apply
                // How far the top displayed page is pushed above the RecyclerView's top edge; a
                // top of -350 gives 350, and a top of 20 gives 0.
                val topDx = if (recyclerViewRect.top > 0) 0 else Math.abs(recyclerViewRect.top)
                val leftDx =
                    if (recyclerViewRect.left > 0) 0 else Math.abs(recyclerViewRect.left)

                val uiUtils = UIUtils()
                val widthOfPage =
                    uiUtils.getWidthOfPageAtCurrentScale(
                        requireContext(),
                        currentPage,
                        pdfViewAdapter?.getZoomScale() ?: 1.0f
                    )
                val heightOfPage =
                    uiUtils.getHeightOfPageAtCurrentScale(
                        requireContext(),
                        currentPage,
                        pdfViewAdapter?.getZoomScale() ?: 1.0f
                    )
                val widthOfWidget =
                    uiUtils.getValueAtCurrentScale(
                        requireContext(),
                        dsmPdfWidget.rect.width(),
                        pdfViewAdapter?.getZoomScale() ?: 1.0f
                    )

                val rvRect = Rect(
                    0,
                    0,
                    widthOfPage.toInt(),
                    heightOfPage.toInt()
                )

                val spacing = pdfViewAdapter?.getPageSpacing(requireContext()) ?: 0
                // Usable height excludes both toolbars and one page gap. For example, display
                // 2000, action bar 150, bottom toolbar 100 and spacing 10 give 1740, so the
                // widget's target y is 1740 / 3 / 2 = 290 px.
                val displayHeight = (display?.height ?: return@apply) - actionBarHeight - bottomToolbarHeight - spacing
                val centerYOfUsableRVArea = displayHeight.toFloat() / 3 / 2
                val centerYOfRV = this@apply.width / 2

                // When the scaled widget is narrower than the RecyclerView, half the widget's rect
                // width is taken off the RecyclerView's horizontal midpoint; otherwise the
                // midpoint itself is used, shifted by the horizontal scroll.
                val finalX = if (widthOfWidget < rvWidth) {
                    centerYOfRV - dsmPdfWidget.rect.width() / 2 + leftDx
                } else centerYOfRV + leftDx

                val spacingFloat = spacing.toFloat()
                val offsetPoint = PointF(
                    finalX + spacingFloat,
                    topDx - actionBarHeight + centerYOfUsableRVArea + spacingFloat
                )
                // The widget's top-left corner, mapped from model units into pixels within a page
                // rect sized at the current zoom.
                val offsetPdfXY = uiUtils.getViewPointFromModelPoint(
                    currentPage,
                    rvRect,
                    PointF(dsmPdfWidget.rect.left.toFloat(), dsmPdfWidget.rect.top.toFloat())
                )

                offsetPdfXY.set(offsetPdfXY.x + spacingFloat, offsetPdfXY.y + spacingFloat)
                var yOffset = offsetPdfXY.y - offsetPoint.y
                if (pageToScrollTo >= currentPageIndex) {
                    yOffset = offsetPdfXY.y - offsetPoint.y
                } else {
                    var netHeight = 0f
                    val pageList = viewModel?.pdfDoc?.pages ?: arrayListOf()
                    val diff = currentPageIndex - pageToScrollTo
                    // For example, with pageToScrollTo 2 and currentPageIndex 5, the scaled
                    // heights of pages 2, 3 and 4 are summed, each plus one spacing, before the
                    // in-page offset is added.
                    if (diff >= 1) {
                        // Sum the heights (plus spacing) of the pages lying between the two pages
                        for (index in pageToScrollTo until currentPageIndex) {
                            val page = pageList[index]
                            netHeight += uiUtils.getHeightOfPageAtCurrentScale(
                                requireContext(),
                                page,
                                pdfViewAdapter?.getZoomScale() ?: 1.0f
                            ) + spacingFloat
                        }
                    }
                    yOffset = netHeight + (offsetPdfXY.y - offsetPoint.y)
                }
                // Both offsets are truncated to whole pixels.
                smoothScrollBy(((offsetPdfXY.x - offsetPoint.x).toInt()), yOffset.toInt())
            }
        } catch (ex: Exception) {
            DSMLog.d(TAG, "Error while scrolling")
        }
    }

    private fun updateDragContainerLayout() {
        // Posted so the change runs after the pending layout pass, and only once a page adapter is
        // in place.
        dragContainer?.post {
            val rvAdapter = recyclerView?.adapter
            if (rvAdapter is PdfViewAdapter) {
                dragContainer?.layoutParams =
                    FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT)
            }
        }
    }

    /**
     * Calculates the most visible page, i.e. the page whose view shows the largest percentage on screen.
     */
    fun getMostVisiblePage(): DSMPDFPage? {
        // The view with the largest share on screen comes from Extensions; any failure is logged
        // and gives null.
        return try {
            val visibleView: View? = recyclerView?.let {
                Extensions.getViewWithMostPercentageShowing(it)
            }

            if (visibleView != null) {
                recyclerView?.let {
                    pdfViewAdapter?.getPage(it.getChildAdapterPosition(visibleView))
                }
            } else null
        } catch (ex: Exception) {
            DSMLog.d(TAG, "Error while retrieving the most visible Page")
            null
        }
    }

    /**
     * Retrieves the top displayed page.
     */
    fun getTopDisplayedPage(): DSMPDFPage? {
        // The top view is chosen with the page spacing taken into account; null when nothing is
        // displayed or the lookup fails.
        return try {
            recyclerView?.let { rv ->
                val pageSpacing = pdfViewAdapter?.getPageSpacing(requireContext()) ?: 0
                val topView = Extensions.getTopDisplayedView(rv, pageSpacing).second as View?
                if (topView != null) {
                    pdfViewAdapter?.let {
                        it.getPage(rv.getChildAdapterPosition(topView))
                    }
                } else null
            }
        } catch (ex: Exception) {
            DSMLog.d(TAG, "Error while retrieving the top displayed Page")
            null
        }
    }

    fun getPageFromScreenPoint(screenX: Int, screenY: Int): DSMPDFPage? {
        return null
    }

    /**
     * Passes the activity's focused view to every widget on every page; requireActivity throws
     * when the fragment is detached.
     */
    fun deselectAllWidgets() {
        viewModel?.pdfDoc?.pages?.let {
            for (page in it) {
                page.widgets?.let {
                    for (widget in it) {
                        widget.deselect(requireActivity().currentFocus)
                    }
                }
            }
        }
    }

    /**
     * Turning to landscape zooms by the width ratio, so 2400 / 1080 gives about 2.22, or 1 when
     * the portrait width is unknown. Turning back zooms by minus GestureController.ZOOM_BY, and
     * both zooms are anchored at (0, 0).
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            widthInLandscape = DSMUtils.getDeviceWidth(requireContext())
            val ratio = if (widthInPortrait > 0) {
                widthInLandscape.toFloat() / widthInPortrait
            } else {
                1.0f
            }
            pinchZoomController?.performZoom(PointF(0f, 0f), ratio, 0)
        } else {
            widthInPortrait = DSMUtils.getDeviceWidth(requireContext())
            pinchZoomController?.performZoom(PointF(0f, 0f), -GestureController.ZOOM_BY, 0)
        }
    }

    /**
     * Called for each visibility change reported by the layout manager; a cleared view reference
     * ends the method early.
     */
    fun updateTilingImage(visibleChild: TwoWayLayoutManager.VisibleChild?) {
        visibleChild?.apply {
            this.viewRef?.let {
                val childView = it.get() as View? ?: return
                val tilingImageView =
                    childView.findViewById<TilingPageImageView>(R.id.pdf_page_tiling_image_view)
                val pageContainer = childView.findViewById<ViewGroup>(R.id.pdf_page_image_container)

                // Moves the rect tops and lefts from page-item coordinates into image-container
                // coordinates, clamped at 0; a visible top of 40 with a container top of 16
                // becomes 24, and a top of 10 becomes 0.
                totalRect?.apply {
                    top = Math.max(
                        0,
                        top - pageContainer.top
                    )
                    left = Math.max(
                        0,
                        left - pageContainer.left
                    )
                }
                visibleRect?.apply {
                    top = Math.max(
                        0,
                        top - pageContainer.top
                    )
                    left = Math.max(
                        0,
                        left - pageContainer.left
                    )
                }

                // The tiling view is told the adjusted rects before the view reference is
                // enqueued.
                tilingImageView.setVisibleRect(totalRect, visibleRect)
                it.enqueue()
            }
        }
    }

    /**
     * Uses the top displayed page as the starting point and the most visible page as a hint. With
     * no top page it falls back to scrollTo, which reads ignoreFocus as an adapter position.
     */
    fun scrollToWidget(widget: DSMPDFWidget, ignoreFocus: Int) {
        val currentPage = getTopDisplayedPage()
        val targetPage = getMostVisiblePage()
        val pageToFocus = widget.page

        if (currentPage != null) {
            scrollToPageFrom(currentPage, targetPage, pageToFocus, widget)
        } else {
            scrollTo(ignoreFocus, widget)
        }
    }

    private fun scrollToPageFrom(
        currentPage: DSMPDFPage,
        pageFromDetected: DSMPDFPage?,
        pageToScrollTo: DSMPDFPage,
        dsmPDFWidget: DSMPDFWidget
    ) {
        // The reference page is always the top page's index; the most visible page object replaces
        // it only when both share a pageIndex.
        val sourcePage = pageFromDetected ?: currentPage
        val finalCurrentPage = if (currentPage.pageIndex == sourcePage.pageIndex) sourcePage else currentPage
        pdfViewAdapter?.apply {
            val currentPageIndex = getPagePosition(finalCurrentPage)
            val pageToScrollToIndex = getPagePosition(pageToScrollTo)
            // For example, top page 2 and target 6 is 4 pages ahead, so it smooth-scrolls; target
            // 8 is 6 ahead, so it jumps; target 1 lies behind, so it jumps too.
            if (pagesDifferentHeight && currentPageIndex != pageToScrollToIndex) {
                scrollToPage(pageToScrollTo, pageToScrollToIndex, dsmPDFWidget)
            } else if (currentPageIndex <= pageToScrollToIndex &&
                pageToScrollToIndex - currentPageIndex <= MAX_PAGES_TO_SCROLL
            ) {
                scrollToRect(pageToScrollTo, dsmPDFWidget, pageToScrollToIndex, currentPageIndex)
                // Text entry is requested 50 ms after the smooth scroll starts, and
                // toggleTextEntryVisibility adds its own 100 ms delay.
                Handler(Looper.getMainLooper()).postDelayed(
                    { callTextEntryVisibility(dsmPDFWidget) }, 50
                )
            } else {
                scrollToPage(pageToScrollTo, pageToScrollToIndex, dsmPDFWidget)
            }
        }
    }

    fun hideWidget(widget : DSMPDFWidget){
        widget.visible(false)
    }

    fun showWidget(widget: DSMPDFWidget)= widget.visible(true)

    /**
     * ignoreFocus is passed on as the adapter position of the page to scroll to.
     */
    fun selectWidget(widget :DSMPDFWidget,ignoreFocus: Int){
        scrollTo(ignoreFocus,widget)
    }

    /**
     * Each gesture callback is forwarded to the tap listener in the settings and is ignored when
     * settings or listener are missing.
     */
    override fun onSingleTap(event: MotionEvent) {
        pdfViewerSettings?.let {
            it.tapListener?.onSingleTap(event)
        }
    }

    override fun onLongPress(event: MotionEvent) {
        pdfViewerSettings?.let {
            it.tapListener?.onLongPress(event)
        }
    }

    override fun onDoubleTap(event: MotionEvent) {
        pdfViewerSettings?.let {
            it.tapListener?.onDoubleTap(event)
        }
    }

    override fun onPinchZoom(pointF: PointF) {
        pdfViewerSettings?.let {
            it.tapListener?.onPinchZoom(pointF)
        }
    }

    private fun scrollToPage(pageToScrollTo: DSMPDFPage, position: Int, pdfWidget: DSMPDFWidget) {
        // Jumps so the target page is laid out first. After 50 ms the fine scroll gets equal
        // indices, so no in-between page heights are added, and then the text entry is updated.
        scrollToTop(pageToScrollTo)
        Handler(Looper.getMainLooper()).postDelayed(
            {
                scrollToRect(pageToScrollTo, pdfWidget, position, position)
                callTextEntryVisibility(pdfWidget)
            }, 50
        )
    }

    private fun scrollToTop(currentPage: DSMPDFPage) {
        if (pdfViewAdapter != null) {
            // The current page is recorded in the view model before the layout manager jumps to
            // the page's position.
            val pagePosition = pdfViewAdapter?.getPagePosition(currentPage) as Int
            viewModel?.currentPage = currentPage
            recyclerView?.layoutManager?.scrollToPosition(pagePosition)
        }
    }

    fun scrollTo(viewPosition: Int, pdfWidget: DSMPDFWidget) {
        // Nothing happens after destroy, when no page is displayed at the top, or when the
        // position has no page.
        if (recyclerView == null) {
            return
        }
        val currentPage = getTopDisplayedPage()
        val pageToScrollTo = pdfViewAdapter?.getPage(viewPosition)
        if (pageToScrollTo != null && currentPage!= null) {
            scrollToPageFrom(currentPage, getMostVisiblePage(), pageToScrollTo, pdfWidget)
        }
    }

    fun setDSMPDFViewerSettings(pdfViewerSettings: DSMPDFViewerSettings) {
        // Must be called before onCreateView for margins and before render for the adapter and
        // controllers to see it.
        this.pdfViewerSettings = pdfViewerSettings
    }

    fun callTextEntryVisibility(dsmPdfWidget: DSMPDFWidget) {
        // An editable text widget shows its entry and is remembered; any other widget hides the
        // previously remembered entry and forgets it.
        if (dsmPdfWidget is DSMPDFTextWidget && !dsmPdfWidget.readOnly) {
            toggleTextEntryVisibility(dsmPdfWidget, true)
            prevTextWidget = dsmPdfWidget
        } else {
            prevTextWidget?.let {
                toggleTextEntryVisibility(it, false)
            }
            prevTextWidget = null
        }
    }

    /**
     * The flag is the visibility passed to the parent, not a stored state. Read-only widgets are
     * skipped, and the call is posted 100 ms later on the main thread.
     */
    private fun toggleTextEntryVisibility(dsmPdfWidget: DSMPDFTextWidget, prevTextWidgetState: Boolean = false) {
        if (!dsmPdfWidget.readOnly) {
            Handler(Looper.getMainLooper()).postDelayed(
                {
                    pdfViewerInterface?.toggleTextEntryVisibility(prevTextWidgetState,dsmPdfWidget)
                }, 100
            )
        }
    }

    /**
     * Scrolls only vertically by the rect's top after zoom conversion plus the action bar height,
     * so a converted top of 300 with a 150 px bar scrolls 450 px down.
     */
    private fun scrollToRect(rect: Rect) {
        try {
            // get target rect in document coordinates
            val pdfCoordRect = Rect()
            val uiUtils = UIUtils()
            uiUtils.getRect(
                requireContext(),
                rect,
                pdfCoordRect,
                pdfViewAdapter?.getZoomScale() ?: 1.0f
            )
            // scroll down/up if intersection has the different coordinates comparing to the document
            // coordinates
            val actionBarHeight = pdfViewerSettings?.actionbarHeight ?: 0
            val bottomToolbarHeight = pdfViewerSettings?.bottomToolbarHeight ?: 0
            val totalyScrollYAxis = pdfCoordRect.top + actionBarHeight
            recyclerView?.apply {
                smoothScrollBy(0, totalyScrollYAxis)
            }
        } catch (ex: Exception) {
            DSMLog.d(TAG, "Error while scrolling")
        }
    }

    /**
     * The flag is mirrored into the adapter so page binding also knows a zoom is running.
     */
    override fun setZoomInProgress(zoomInProgress: Boolean) {
        this.isZoomInProgress = zoomInProgress
        pdfViewAdapter?.zoomInProgress = zoomInProgress
    }

    fun docUnlock() {
        viewModel?.pdfDoc?.unlock()
    }

    fun docLock() {
        viewModel?.pdfDoc?.lock()
    }

    fun setTapped(isTapped: Boolean) {
        pdfViewAdapter?.tapped = isTapped
    }

    fun destroy() {
        // Afterwards the adapter and RecyclerView references are null, so render, scroll and
        // lookup calls do nothing. The disk cache, Glide's memory cache and tile files are cleared
        // in between.
        pdfViewAdapter = null
        viewModel?.clearDiskCache()
        activity?.let { GlideApp.get(it.applicationContext).clearMemory() }
        viewModel?.clearTileFiles()
        recyclerView = null
    }
}
