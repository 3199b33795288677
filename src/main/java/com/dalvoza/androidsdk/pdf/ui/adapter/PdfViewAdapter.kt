/*
 * RecyclerView adapter with one item per PDF page, where every item is sized from its page and one
 * shared zoom scale. The same sizes are offered to TwoWayLayoutManager as estimates. The zoom
 * scale starts at the scale that fits the largest page to the width, and that starting value is
 * also the minimum. applyZoomChanges multiplies the scale, keeps it in range and rebinds either
 * every item or one page with its neighbours. Binding applies spacing and background, gives the
 * tiling image view and widget container the exact page size, loads the page image, renders
 * widgets and notifies the render listener 100 ms later. The public zoomInProgress and tapped
 * flags are read during binding. Recycling clears a holder's views so its next bind starts fresh.
 */
package com.dalvoza.androidsdk.pdf.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.androidsdk.core.extensions.Extensions
import com.dalvoza.androidsdk.pdf.R
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFRenderListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import com.dalvoza.androidsdk.pdf.ui.common.TwoWayLayoutManager
import com.dalvoza.androidsdk.pdf.ui.fragments.DSMPdfViewerFragment
import com.dalvoza.androidsdk.pdf.ui.views.TilingPageImageView
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget

class PdfViewAdapter(
    private val context: Context,
    private val fragment: DSMPdfViewerFragment,
    private val pageList: List<DSMPDFPage>,
    private val pdfViewerSettings: DSMPDFViewerSettings?,
    private val renderListener: DSMPDFRenderListener?,
) : RecyclerView.Adapter<PdfViewAdapter.PdfViewHolder>(), TwoWayLayoutManager.ItemDimensionListener {
    private val TAG = "PdfViewAdapter"
    private var zoomScale: Float
    private val uiUtils = UIUtils()
    private var initialZoomScale: Float
    /**
     * This starting value is replaced in init, so the minimum always equals the fit-to-width
     * starting scale.
     */
    private var minZoomScale: Float = DEFAULT_MAX_ZOOM_SCALE / 10
    private var maxZoomScale: Float
    /**
     * Read on every bind and passed to each widget's renderWidget.
     */
    var zoomInProgress = false
    private var zoomScaleFactor = 0f
    /**
     * When true, text widgets are still rendered while a text widget on the page holds focus.
     */
    var tapped = false

    init {
        zoomScale = uiUtils.getScaleForFittingLargestPageToWidth(context, pageList, pdfViewerSettings)
        minZoomScale = zoomScale
        initialZoomScale = zoomScale
        // A fitting scale below 1 gets a maximum of 1. Otherwise the maximum equals the fitting
        // scale: starting at 1.5 gives min = max = 1.5, so zooming cannot change the scale.
        maxZoomScale = if (zoomScale < 1) DEFAULT_MAX_ZOOM_SCALE else zoomScale
    }

    private fun getWidthOfLargestPage(pageList: List<DSMPDFPage>): Int {
        var max = 0
        for (page in pageList) {
            if (page.pageWidth > max) {
                max = page.pageWidth
            }
        }
        return max
    }

    private fun isValidPosition(position: Int): Boolean {
        return pageList.isNotEmpty() && position >= 0 && position < pageList.size
    }

    /**
     * Rebinds the page together with its neighbours. With 5 items and the page at position 2,
     * positions 1 to 3 are rebound; at position 0, positions 0 and 1 are rebound.
     */
    private fun resetRequiredPages(page: DSMPDFPage) {
        if (itemCount == 0) return

        // A page not in the list gives -1, which falls to the last branch with previousPosition
        // -2, so nothing is notified.
        val position = getPagePosition(page)
        val previousPosition = position - 1
        if (position == 0) {
            // Update this & item below (if any) for tabs
            if (itemCount == 1) {
                notifyItemChanged(position)
            } else if (itemCount > 1) {
                notifyItemRangeChanged(position, 2)
            }
        } else if (position == itemCount - 1) {
            // Update this & item above for tabs
            if (previousPosition >= 0 && itemCount > 1) {
                notifyItemRangeChanged(previousPosition, 2)
            }
        } else {
            // Update this item, item below & item above for tabs
            if (previousPosition >= 0 && itemCount > 2) {
                notifyItemRangeChanged(previousPosition, 3)
            }
        }
    }

    /**
     * The factor multiplies the current scale. When the scale is already at the minimum and the
     * product is at or below it, minZoomScale is returned without storing it or rebinding: with
     * scale 0.5, min 0.5 and factor 0.9, 0.45 returns 0.5.
     * The factor itself is always stored.
     */
    fun applyZoomChanges(
        zoomScaleFactor: Float,
        page: DSMPDFPage?,
        position: Int,
    ): Float {
        this.zoomScaleFactor = zoomScaleFactor
        val newZoomScale = zoomScale * zoomScaleFactor
        if (zoomScaleFactor > 0 && newZoomScale <= minZoomScale && zoomScale <= minZoomScale) {
            return minZoomScale
        }
        zoomScale =
            Utils().getMinWithinRange(
                minZoomScale,
                newZoomScale,
                maxZoomScale,
            )
        // A null page rebinds every item. Otherwise only the page and its neighbours are rebound
        // by this call, and other items pick up the new scale when they are next bound.
        if (page == null) notifyDataSetChanged() else resetRequiredPages(page)
        return zoomScale
    }

    /**
     * The page height at the current scale plus the spacing offset converted from dp to pixels; an
     * invalid position gives 0.
     */
    override fun getEstimatedHeightForItem(position: Int): Int {
        val page = getPage(position)
        return if (page != null) {
            val height = uiUtils.getHeightOfPageAtCurrentScale(context, page, zoomScale).toInt()
            val offset = pdfViewerSettings?.pageSpacing?.getPageHeightOffset()
            height + Extensions.dpToPx(offset, context)
        } else {
            0
        }
    }

    override fun getEstimatedWidthForItem(position: Int): Int {
        val page = getPage(position)
        return if (page != null) {
            val width = uiUtils.getWidthOfPageAtCurrentScale(context, page, zoomScale).toInt()
            val offset = pdfViewerSettings?.pageSpacing?.getPageWidthOffset()
            width + Extensions.dpToPx(offset, context)
        } else {
            0
        }
    }

    override fun getItemCount(): Int {
        return pageList.size
    }

    /**
     * Returns the page's pageIndex, not the list position. It indexes the list directly, so a
     * position outside the list throws, unlike getPage, which returns null.
     */
    override fun getItemId(position: Int): Long {
        return pageList[position].pageIndex.toLong()
    }

    fun getZoomScale(): Float {
        return zoomScale
    }

    fun getPage(position: Int): DSMPDFPage? {
        return if (isValidPosition(position)) pageList[position] else null
    }

    /**
     * indexOf matches by equals, returns -1 when the page is absent and returns the first match
     * for duplicates.
     */
    fun getPagePosition(page: DSMPDFPage): Int {
        return pageList.indexOf(page)
    }

    /**
     * Only the top spacing value is used.
     */
    fun getPageSpacing(context: Context): Int {
        val pixels = pdfViewerSettings?.pageSpacing?.top
        return Extensions.dpToPx(pixels, context)
    }

    /**
     * Width and height come from the current zoomScale, so a rebind after applyZoomChanges resizes
     * the item.
     */
    override fun onBindViewHolder(
        holder: PdfViewHolder,
        position: Int,
    ) {
        val page = pageList[position]
        holder.bind(
            page = page,
            position = position,
            width = uiUtils.getWidthOfPageAtCurrentScale(context, page, zoomScale).toInt(),
            height = uiUtils.getHeightOfPageAtCurrentScale(context, page, zoomScale).toInt(),
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): PdfViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pdf_item_view, parent, false)
        return PdfViewHolder(view)
    }

    /**
     * Removing the widget views and tiles keeps a reused holder from showing the previous page's
     * content. Resetting previousPosition makes the next bind rescale the widgets.
     */
    override fun onViewRecycled(holder: PdfViewHolder) {
        super.onViewRecycled(holder)

        holder.itemView.findViewById<ViewGroup>(R.id.widget_container).removeAllViews()
        holder.itemView.findViewById<TilingPageImageView>(R.id.pdf_page_tiling_image_view)
            .clearViews()
        holder.previousPosition = -1
    }

    inner class PdfViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val pageImageContainer: ViewGroup =
            itemView.findViewById(R.id.pdf_page_image_container)
        private val pageTilingView: TilingPageImageView =
            itemView.findViewById(R.id.pdf_page_tiling_image_view)
        private val widgetContainer: ViewGroup =
            itemView.findViewById(R.id.widget_container)
        /**
         * The adapter position at which widgets were last bound; a different position triggers a
         * rescale.
         */
        var previousPosition = -1

        fun bind(
            page: DSMPDFPage?,
            position: Int,
            width: Int,
            height: Int,
        ) {
            pdfViewerSettings?.let {
                it.backgroundColor?.let { color -> pageImageContainer.setBackgroundColor(color.getColor()) }
                it.pageSpacing?.let { padding ->
                    pageImageContainer.setPadding(
                        Extensions.dpToPx(padding.left, context),
                        Extensions.dpToPx(padding.top, context),
                        Extensions.dpToPx(padding.right, context),
                        Extensions.dpToPx(padding.bottom, context),
                    )
                }
            }

            // Both views get the same pixel size, so widget coordinates line up with the page
            // image.
            pageTilingView.setLayoutParams(
                FrameLayout.LayoutParams(
                    width,
                    height,
                ),
            )
            widgetContainer.setLayoutParams(
                FrameLayout.LayoutParams(
                    width,
                    height,
                ),
            )
            page?.let {
                pageTilingView.setImage(
                    page.uri.toString(),
                    width,
                    height,
                )

                // reScaleWidget is true only on the first bind at a new adapter position for a
                // page with widgets. A rebind at the same position, such as one after a zoom,
                // passes false unless the holder was recycled in between.
                var reScaleWidget = false
                if (
                    previousPosition != adapterPosition &&
                    it.widgets.isNotEmpty()
                ) {
                    previousPosition = adapterPosition
                    reScaleWidget = true
                }
                // If any text widget is focused, only text widgets render, and only while tapped
                // is true. Otherwise every widget on this page renders.
                val focusedWidgets =
                    it.widgets.filter { widget ->
                        widget is DSMPDFTextWidget && widget.textWidgetView
                            ?.isFocused() == true
                    }

                it.widgets.forEach { widget ->
                    if (widget.page.pageIndex == adapterPosition) {
                        if (focusedWidgets.isEmpty() || (widget.type == DSMPDFWidgetType.TEXT && tapped)) {
                            widget.renderWidget(
                                fragment,
                                widgetContainer,
                                reScaleWidget,
                                zoomScale,
                                zoomInProgress,
                            )
                        }
                    }
                }

                // Posted on the tiling view, so it fires 100 ms after every bind, including
                // rebinds caused by zoom changes.
                pageTilingView.postDelayed({
                    renderListener?.onRendered(it)
                }, 100)
            }
        }
    }

    companion object {
        const val DEFAULT_DPI = 72
        /**
         * Serves both as the maximum when the fitting scale is below 1 and as the base of the
         * minimum's initial value.
         */
        const val DEFAULT_MAX_ZOOM_SCALE = 1f
    }
}
