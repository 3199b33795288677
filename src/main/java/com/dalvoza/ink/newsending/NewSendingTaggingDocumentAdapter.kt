/*
 * Shows each page of an envelope as a scaled image in a RecyclerView, with a view for each of that
 * page's tabs laid over it, and gives TwoWayLayoutManager estimated item sizes. A base scale is
 * computed at construction so the widest page fits the screen width less the side palettes and
 * margins. That scale is the zoom floor, and zoomChange keeps the scale inside the floor and
 * ceiling. When a page is bound, its point size is turned into pixels (points / 72 × densityDpi ×
 * scale) and handed to PageViewHolder.setImage and then setTabs. Selection state stays in the
 * adapter and is read at bind time: the single selected tab, a multi-selection list shared with
 * the caller, the bulk-edit flag and the new-tab-placed flag. Setters change this state and then
 * notify, rebinding only the affected pages when those pages are known.
 */
package com.dalvoza.ink.newsending

import android.content.Context
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.PageTabAdapter
import com.dalvoza.ink.R
import com.dalvoza.ink.TabView
import com.dalvoza.ink.tagging.TilingImageView
import com.dalvoza.ink.tagging.TwoWayLayoutManager
import com.dalvoza.ink.utils.DSUiUtils
import com.dalvoza.ink.utils.Logger
import kotlin.math.max

/**
 * mIsNewTabPlaced starts as null, and null means the selected tab view's placed flag is never set.
 * mSelectedTabsList is kept as the same list object, not a copy.
 */
class NewSendingTaggingDocumentAdapter(
        private val mContext: Context,
        private val mEnvelope: Envelope,
        private val mSelectedRecipient: Recipient,
        private val mPages: List<Page>,
        private val mTabChangedListener: TabView.TabChangeListener,
        private val mTabTouchListener: TabView.TabTouchListener,
        private var mSelectedTab: Tab?,
        private var mSelectedTabsList: MutableList<Tab>,
        private var mIsBulkEditMode: Boolean,
        private var mIsNewTabPlaced: Boolean? = null
) : RecyclerView.Adapter<NewSendingTaggingDocumentAdapter.PageViewHolder>(), TwoWayLayoutManager.EstimatedSizeProvider {
    /**
     * Holds the last pinch factor given; only zoomChange reads it.
     */
    private var mScaleFactor = 0f
    private val DEFAULT_MAX_ZOOM_SCALE = 1f
    /**
     * Multiplier on the density-based page size, used for every width, height and estimate;
     * written only in init and zoomChange.
     */
    var scale = 1f
        private set
    /**
     * Overwritten in init with the fit-to-width scale, so zoom can never go below the size at
     * which the widest page fits.
     */
    private var mMinZoomScale = 0.1f
    // Shares the caller's list so multi-selection changes are visible to it
    private val mSelectedTabs = mSelectedTabsList
    /**
     * Set in init to max(1, fit scale). If the fit scale is above 1 (for example 1.4), floor and
     * ceiling are both 1.4 and pinching cannot change the size.
     */
    private var mMaxZoomScale = 0f
    /**
     * Initials background colours, shared with every view holder and indexed by recipient
     * position.
     */
    private val mColors: List<Int>

    companion object {
        val TAG: String = NewSendingTaggingDocumentAdapter::class.java.simpleName

        // Leaves mIsNewTabPlaced at its default of null.
        fun createAdapter(
                context: Context,
                envelope: Envelope,
                selectedRecipient: Recipient,
                pages: List<Page>,
                tabChangedListener: TabView.TabChangeListener,
                tabTouchListener: TabView.TabTouchListener,
                selectedTab: Tab?,
                selectedTabsList: MutableList<Tab>,
                isBulkEditMode: Boolean
        ): NewSendingTaggingDocumentAdapter {
            return NewSendingTaggingDocumentAdapter(
                    context, envelope,
                    selectedRecipient, pages, tabChangedListener,
                    tabTouchListener, selectedTab, selectedTabsList, isBulkEditMode
            )
        }

        // Margin in pixels, read through the application instance so it can be used without an
        // adapter. It pads each page top and bottom and offsets every tab position.
        fun getPageHeightInset(): Int {
            val resources = DSApplication.getInstance().resources
            return resources.getDimensionPixelOffset(R.dimen.new_sending_tagging_margin)
        }
    }

    /**
     * The fit scale must be computed before the floor and ceiling, because both are derived from
     * it.
     */
    init {
        scale = getScaleForFittingLargestPageToWidth()
        mMinZoomScale = scale
        mMaxZoomScale = max(DEFAULT_MAX_ZOOM_SCALE, scale)
        mColors = DSUiUtils.loadInititalsCircleBackgroundColors(mContext, R.array.initials_circle_background_colors_dark)
    }

    class PageViewHolder(itemView: View, private val recipientColors: List<Int>) : RecyclerView.ViewHolder(itemView) {
        private val mNonOverflowTabsContainer: FrameLayout = itemView.findViewById(R.id.new_sending_page_non_overflowing_tags)
        private val mTilingImage: TilingImageView = itemView.findViewById(R.id.new_sending_page_titling_image)
        private val mTabsContainer: FrameLayout = itemView.findViewById(R.id.new_sending_page_tags)
        private val mImageContainer: FrameLayout = itemView.findViewById(R.id.new_sending_page_image_container)

        /**
         * The image view is sized to the exact scaled pixel size. Holders are recycled, so padding
         * is set on every bind: palette-height bottom padding on the last page and zero on the
         * others.
         */
        fun setImage(imageUri: String, width: Int, height: Int, position: Int, total: Int, envelopeId: String) {
            mTilingImage.layoutParams = FrameLayout.LayoutParams(width, height)

            mTilingImage.setImage(imageUri, width, height, envelopeId)

            //adjust if its last item
            if (position == total - 1) {
                val resources = DSApplication.getInstance().resources
                mImageContainer.setPadding(0, 0, 0, resources.getDimension(R.dimen.new_sending_recipient_tag_palette_height_portrait).toInt())
            } else {
                mImageContainer.setPadding(0, 0, 0, 0)
            }

            val resources = DSApplication.getInstance().resources
            val horizontalMargin = resources.getDimensionPixelOffset(R.dimen.new_sending_tagging_margin) * 2
            val verticalInset = getPageHeightInset()

            // Adds the margin on both sides horizontally but only one inset vertically: width + 2
            // × margin by height + inset.
            mNonOverflowTabsContainer.layoutParams = FrameLayout.LayoutParams(horizontalMargin + width, verticalInset + height)
            // Ten times the page size in each direction, so tab views placed past the page edges
            // still fall inside this container.
            mTabsContainer.layoutParams = FrameLayout.LayoutParams(width * 10, height * 10)

            // position + 1 gives a one-based page number after the page label.
            mTilingImage.contentDescription = "${mNonOverflowTabsContainer.context.getString(R.string.General_Page)} ${position + 1}"
        }

        /**
         * Rebuilds all tab views for the page from scratch. The color for each taggable recipient
         * comes from its place in envelope.recipients. Only that recipient's tabs on this document
         * and page number are kept, and tab groups are skipped. Each model point is mapped into
         * the page's pixel rectangle. Selection is then applied, with the single selection used
         * only while the multi-selection is empty.
         */
        fun setTabs(
                envelope: Envelope,
                page: Page,
                width: Int,
                height: Int,
                selectedRecipient: Recipient,
                currentlySelectedTab: Tab?,
                tabChangeListener: TabView.TabChangeListener?,
                tabTouchListener: TabView.TabTouchListener,
                multiSelectedTabs: List<Tab>,
                isBulkEditMode: Boolean,
                isNewTabPlaced: Boolean?
        ) {
            // Remembered so it can be raised after all siblings are added and drawn above any tab
            // it overlaps.
            var selectedTabView: TabView? = null

            with(mTabsContainer) {
                removeAllViews()

                // The page's pixel area at the current scale; tab model points are mapped into it.
                val desiredRect = Rect(0, 0, width, height)

                // Apply padding to each tab view
                val padding = getPageHeightInset()

                // An envelope in CORRECT status takes its recipients from the correction list.
                val taggableRecipients = if (envelope.status == Envelope.Status.CORRECT) {
                    envelope.correctTaggableRecipients
                } else {
                    envelope.taggableRecipients
                }

                for ((index, recipient) in taggableRecipients.withIndex()) {
                    val myRecipient = recipient == selectedRecipient

                    val allRecipients = envelope.recipients

                    // Starts at the taggable index and becomes the recipient's index in the full
                    // list when found there. With recipients [A, B, C] and taggable [B, C], B gets
                    // index 1 and not 0, so its colour matches its place in the full list.
                    var localIndex = index
                    for (otherRecipient in allRecipients) {
                        if (taggableRecipients[index] == otherRecipient) {
                            localIndex = allRecipients.indexOf(otherRecipient)
                        }
                    }
                    // Set color for the recipient
                    val color = recipientColors[localIndex % recipientColors.size]

                    for (tab in recipient.tabs) {
                        if (tab.type !== Tab.Type.TabGroups && tab.documentId == page.documentId && tab.pageNumber == page.number) {
                            val viewPosition = PageTabAdapter.getViewPointFromModelPoint(page, desiredRect, tab.location)

                            // Apply padding to the calculated view position
                            viewPosition[viewPosition.x + padding] = viewPosition.y + padding

                            // Create TabView for the tab in this page, then add to the container
                            val isMultiSelectTab = multiSelectedTabs.any {
                                it.tabId.equals(tab.tabId, true)
                            }
                            val tabView = TabView.createTabView(mImageContainer.context, null, page, desiredRect, tab, recipient,
                                    viewPosition.y.toFloat(), viewPosition.x.toFloat(), myRecipient, false, false, null, isMultiSelectTab, color)

                            tabView.setIsNewSendingFlow(true)
                            tabView.setIsNewSendingFlowBulkEditMode(isBulkEditMode)
                            tabView.setTabTouchListener(tabTouchListener)
                            tabView.setTabChangeListener(tabChangeListener)

                            // A single selection applies only while no tabs are multi-selected.
                            // The placed flag is passed only to the selected tab and only when it
                            // is non-null.
                            if (currentlySelectedTab != null && multiSelectedTabs.count() == 0) {
                                val selected = tab == currentlySelectedTab
                                if (selected && isNewTabPlaced != null) {
                                    tabView.setIsNewSendingTabPlaced(isNewTabPlaced)
                                }
                                tabView.isSelected = selected

                                if (selected) {
                                    selectedTabView = tabView
                                }
                            } else if (multiSelectedTabs.count() > 0 && multiSelectedTabs.contains(tab)) {
                                tabView.isSelected = true
                            }

                            addView(tabView)
                        }
                    }
                }
            }
            // bringToFront moves the view to the end of the child order, so it is drawn last.
            selectedTabView?.bringToFront()
        }
    }

    /**
     * Available width = screen width − 2 × side palette − 2 × margin, divided by the widest page
     * in pixels at scale 1. Example: screen 1080 px, insets 200 px, page 612 pt at 320 dpi gives
     * 2720 px, so the scale is 880 / 2720 ≈ 0.32. With no pages, or only zero widths, it returns
     * 1.
     */
    private fun getScaleForFittingLargestPageToWidth(): Float {
        val resources = mContext.resources
        val displayMetrics = resources.displayMetrics
        val pageWidthInset = mContext.resources.getDimensionPixelOffset(R.dimen.new_sending_side_palette_width_landscape) * 2
        val horizontalMargin = mContext.resources.getDimensionPixelOffset(R.dimen.new_sending_tagging_margin) * 2
        val totalInset = pageWidthInset + horizontalMargin
        val screenWidth = displayMetrics.widthPixels
        var maxPageWidth = 0
        // Find the widest page and use that for standard scaling
        for (document in mPages) {
            if (document.width > maxPageWidth) {
                maxPageWidth = document.width
            }
        }
        return if (maxPageWidth > 0) {
            (screenWidth - totalInset) / (maxPageWidth.toFloat() / 72 * displayMetrics.densityDpi.toFloat())
        } else DEFAULT_MAX_ZOOM_SCALE
    }

    val selectedTab: Tab?
        get() {
            return mSelectedTab
        }

    /*
     * Return true if the page item exists at the position
     */
    private fun isValidPosition(position: Int): Boolean {
        return !mPages.isEmpty() && position >= 0 && position < mPages.size
    }

    /*
    * Optimize: Only reset the item of this page and its neighbours
    */
    private fun resetOnlyRequiredItems(page: Page) {
        // Rebinds the page and its neighbours. The first page rebinds itself and the next, the
        // last rebinds the previous and itself, and a middle page rebinds three. With five pages,
        // page 2 rebinds 1 to 3. A page not in the list (position -1) falls to the else branch
        // with prev -2 and rebinds nothing.
        if (itemCount == 0) return

        val updatePagePosition = getItemPosition(page)
        val updatePagePositionPrev = updatePagePosition - 1

        // A single page matches both 0 and itemCount - 1; when takes the first branch, which
        // rebinds that one item.
        when (updatePagePosition) {
            0 ->
                if (itemCount == 1) {
                    Logger.debug(TAG, "calling notifyItemChanged on item position: $updatePagePosition")
                    notifyItemChanged(updatePagePosition)
                } else if (itemCount > 1) {
                    Logger.debug(TAG, "calling notifyItemRangeChanged for 2 items starting at item position: $updatePagePosition")
                    notifyItemRangeChanged(updatePagePosition, 2)
                }
            itemCount - 1 ->
                if (itemCount > 1 && updatePagePositionPrev >= 0) {
                    Logger.debug(TAG, "calling notifyItemRangeChanged for 2 items starting at item position: $updatePagePositionPrev")
                    notifyItemRangeChanged(updatePagePositionPrev, 2)
                }
            else ->
                if (updatePagePositionPrev >= 0 && itemCount > 2) {
                    Logger.debug(TAG, "calling notifyItemRangeChanged for 3 items starting at item position: $updatePagePositionPrev")
                    notifyItemRangeChanged(updatePagePositionPrev, 3)
                }
        }
    }

    /**
     * Clears the caller's list as well, because mSelectedTabs is that same object.
     */
    fun clearMultiSelection() {
        mSelectedTabs.clear()
        mIsBulkEditMode = false
        notifyDataSetChanged()
    }

    fun getItem(position: Int): Page? {
        if (!isValidPosition(position)) return null
        return mPages[position]
    }

    fun getItemPosition(page: Page): Int {
        return mPages.indexOf(page)
    }

    override fun getItemCount(): Int {
        return mPages.size
    }

    /**
     * @param position page position of document
     * @return estimated height which would be used till onBindViewHolder is provided with the actual values to calculate real height
     */
    override fun getEstimatedHeightForItem(position: Int): Int {
        // Adds the inset for both top and bottom to the scaled page height.
        val doc = mPages[position]
        val height = getHeightOfPageAtCurrentScale(doc).toInt()
        return height + getPageHeightInset() * 2
    }

    /**
     * @param position page position of document
     * @return estimated width which would be used till onBindViewHolder is provided with the actual values to calculate real width
     */
    fun getEstimatedWidthForItem(position: Int): Int {
        val doc = mPages[position]
        val width = getWidthOfPageAtCurrentScale(doc).toInt()
        // Adds four margins to the scaled width.
        return width + mContext.resources.getDimensionPixelOffset(R.dimen.new_sending_tagging_margin) * 2 * 2
    }

    /**
     * Drops the single selection so the two selection modes do not apply together, then rebinds
     * every page.
     */
    fun enableBulkEditMode(enableMode: Boolean) {
        mIsBulkEditMode = enableMode
        mSelectedTab = null
        notifyDataSetChanged()
    }

    fun getHeightOfPageAtCurrentScale(page: Page): Float {
        val resources = mContext.resources
        val pageScale = resources.displayMetrics.densityDpi
        // Points to pixels: 792 pt at 320 dpi is 3520 px at scale 1.
        val baseHeight = page.height.toFloat() / 72 * pageScale.toFloat()
        return baseHeight * scale
    }

    fun getWidthOfPageAtCurrentScale(page: Page): Float {
        val resources = mContext.resources
        val pageScale = resources.displayMetrics.densityDpi
        val baseWidth = page.width.toFloat() / 72 * pageScale.toFloat()
        // Scale actual dimensions
        return baseWidth * scale
    }

    /**
     * Only the pages holding the previous and the new tab, and their neighbours, are rebound. A
     * null tab or an unknown page rebinds everything.
     */
    fun setSelectedTab(selectedTab: Tab?, isNewTabPlaced: Boolean? = null) {
        // The old selection's page is looked up before the field is replaced, so its highlight can
        // be cleared on rebind.
        val previousPage = getPageForTab(mSelectedTab)
        mSelectedTab = selectedTab
        mIsNewTabPlaced = isNewTabPlaced
        val page = getPageForTab(selectedTab)
        if (page != null) {
            previousPage?.let { resetOnlyRequiredItems(it) }
            resetOnlyRequiredItems(page)
        } else {
            Logger.debug(TAG, "setSelectedTab calling notifyDataSetChanged")
            notifyDataSetChanged()
        }
    }

    /**
     * Copies into the shared list rather than replacing the reference, so the caller sees the new
     * selection.
     */
    fun setSelectedTabs(selectedTabs: List<Tab>) {
        mSelectedTabs.clear()
        mSelectedTabs.addAll(selectedTabs)
        notifyDataSetChanged()
    }

    /**
     * Scale the Page by the scale factor while tagging
     * @param scaleFactor of pinch zoom
     */
    fun zoomChange(scaleFactor: Float, page: Page?): Float {
        // Already at the floor and staying there, it returns early. The scale is left unchanged
        // and nothing is rebound.
        mScaleFactor = scaleFactor
        // Don't zoom out below the minimum scale
        if (scaleFactor > 0 && scale <= mMinZoomScale && scale * mScaleFactor <= mMinZoomScale) {
            return mMinZoomScale
        }
        // Limit scaling from between current min and max
        scale = DSUtil.range(mMinZoomScale, scale * mScaleFactor, mMaxZoomScale)

        // Only the pinched page and its neighbours get the new size now; other pages pick it up
        // when they are next bound.
        if (page != null) {
            resetOnlyRequiredItems(page)
        } else {
            Logger.debug(TAG, "zoomChange calling notifyDataSetChanged")
            notifyDataSetChanged()
        }
        return scale
    }

    // Return the view for designated page
    override fun onCreateViewHolder(container: ViewGroup, viewType: Int): PageViewHolder {
        val v = LayoutInflater.from(container.context)
                .inflate(R.layout.new_sending_image_document_page, container, false)
        // Every holder gets the same colour list, so a recipient's colour matches on all pages.
        return PageViewHolder(v, this.mColors)
    }

    // Update the view
    override fun onBindViewHolder(viewHolder: PageViewHolder, position: Int) {
        val page = mPages[position]
        val width = getWidthOfPageAtCurrentScale(page).toInt()
        val height = getHeightOfPageAtCurrentScale(page).toInt()
        val imageUri = page.uri
        // The total count lets setImage detect the last page for its bottom padding.
        viewHolder.setImage(imageUri, width, height, position, mPages.size, mEnvelope.id.toString())
        viewHolder.setTabs(mEnvelope, page, width, height, mSelectedRecipient,
                selectedTab, mTabChangedListener, mTabTouchListener, mSelectedTabs, mIsBulkEditMode, mIsNewTabPlaced)
    }

    /**
     * IDs equal positions, so they identify list slots, not particular pages.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns the first page whose document id and page number match the tab, or null when the tab
     * is null or no page matches.
     */
    private fun getPageForTab(tab: Tab?): Page? {
        if (tab == null) return null

        for (page in mPages) {
            if (tab.documentId == page.documentId && tab.pageNumber == page.number) {
                return page
            }
        }
        return null
    }
}
