package com.dalvoza.ink.sending.tagging

import android.content.Context
import android.graphics.PointF
import android.graphics.Rect
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout

import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.ink.PointerPlacement
import com.dalvoza.ink.R
import com.dalvoza.ink.TabView
import com.dalvoza.ink.tagging.TilingImageView
import com.dalvoza.ink.tagging.TwoWayLayoutManager

import app.envelope.AppLog
import app.envelope.ViewUtils
import app.config.FeatureFlag

import java.util.UUID

class SendingTaggingDocumentAdapter(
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
) : RecyclerView.Adapter<SendingTaggingDocumentAdapter.PageViewHolder>(),
    TwoWayLayoutManager.EstimatedSizeProvider {
    private var mScaleFactor: Float = 0f

    // Max Zoom Scale (Used for Pinch/Zoom capability).
    private var mMaxZoomScale: Float

    // Min Zoom Scale
    private var mMinZoomScale: Float = 0.1f

    // Current Zoom Scale
    private var mScale = 1f

    /**
     * Declared above the init block on purpose. Property initializers and init blocks run top to
     * bottom, so moving this below init would leave it at 0f when init and the fit-scale getter
     * read it.
     */
    private val DEFAULT_MAX_ZOOM_SCALE = 1f

    /**
     * This is the same list object the caller passed in, so clear() and addAll() below also change
     * the caller's list.
     */
    private val mSelectedTabs: MutableList<Tab> = mSelectedTabsList

    private var mColors: List<Int>

    /**
     * The fit-to-width scale becomes both the starting scale and the minimum, so the user can
     * never zoom out past the width-fitting size.
     */
    init {
        val scale = scaleForFittingLargestPageToWidth
        this.mScale = scale
        this.mMinZoomScale = scale

        // Allow zooming in to at least a scale of 1.
        this.mMaxZoomScale = Math.max(DEFAULT_MAX_ZOOM_SCALE, scale)
        this.mColors = ViewUtils.getInitialsColors(mContext, R.array.initials_circle_background_colors_dark)
    }

    val selectedTab: Tab?
        get() {
            return mSelectedTab
        }

    val scale: Float
        get() {
            return mScale
        }

    override fun onCreateViewHolder(container: ViewGroup, i: Int): PageViewHolder {
        val itemView = LayoutInflater.from(container.context)
            .inflate(R.layout.new_sending_image_document_page, container, false)

        return PageViewHolder(itemView, mColors)
    }

    /**
     * Page size in pixels depends on mScale, so after a zoom each rebound page picks up the new
     * size.
     */
    override fun onBindViewHolder(viewHolder: PageViewHolder, i: Int) {
        val page = mPages[i]
        // Width and height of the page...
        val pageWidth = getWidthOfPageAtCurrentScale(page).toInt()
        val pageHeight = getHeightOfPageAtCurrentScale(page).toInt()

        if (mEnvelope != null) {
            val imageUri = page.uri
            // Fall back to a random id when the envelope has none.
            val envelopeId: String = mEnvelope?.id?.toString() ?: UUID.randomUUID().toString()

            // Set the image.
            viewHolder.setImage(imageUri, pageWidth, pageHeight, i, mPages.size, envelopeId)
            // Set the tabs.
            viewHolder.setTabs(
                mEnvelope,
                page,
                pageWidth,
                pageHeight,
                mSelectedRecipient,
                mSelectedTab,
                mTabChangedListener,
                mTabTouchListener,
                mSelectedTabs, mIsBulkEditMode,
                mIsNewTabPlaced
            )
        }
    }

    /**
     * Matches on document id and page number and returns the first match. It returns null for a
     * null tab or when nothing matches.
     */
    private fun getPageForTab(tab: Tab?): Page? {
        // Find what page this tab is on....
        var page: Page? = null
        if (tab != null) {
            for (p in mPages) {
                if ((tab.documentId == p.documentId) && (tab.pageNumber == p.number)
                ) {
                    page = p
                    break
                }
            }
        }
        return page
    }

    /**
     * Calculate the scale that fits the largest page perfectly to the width.
     *
     * @return The scale that fits the largest page right at the width.
     */
    private val scaleForFittingLargestPageToWidth: Float
        get() {
            // For pinch and zoom...assume the largest page will be the max view width...
            val dm = mContext.resources.displayMetrics
            // Calc how much width is left.
            val remainingWidth = (dm.widthPixels
                    - (2 * mContext.resources.getDimensionPixelOffset(
                R.dimen.new_sending_side_palette_width_landscape
            ))
                    - (2 * mContext.resources.getDimensionPixelOffset(R.dimen.new_sending_tagging_margin)))

            // Find largest page. (some docs may have diff page widths. like landscape and portraits).
            var maxPageWidth = 0
            for (page in mPages) {
                if (page.width > maxPageWidth) {
                    maxPageWidth = page.width
                }
            }
            val scale: Float
            // An empty page list, or pages all of width 0, lands here. That avoids dividing by a
            // zero width.
            if (maxPageWidth > 0) {
                // Find out how much to change the size to make maxPageWidth fit the remaining width.
                // Page sizes are in 1/72 inch units.
                val scaleX = remainingWidth / (maxPageWidth.toFloat() / 72 * dm.densityDpi)
                scale = scaleX
            } else {
                // Just assume the PDF has pages that are 1:1 to what the screen needs,
                // which makes a scale of 1 correct.
                scale = DEFAULT_MAX_ZOOM_SCALE
            }
            return scale
        }

    override fun getItemCount(): Int {
        return mPages.size
    }

    /**
     * The item id is simply the position, so an id follows the slot rather than the page.
     */
    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

    /**
     * Returns the page at the given position, or null if the position is out of range.
     */
    fun getItem(position: Int): Page? {
        return if (isValidPosition(position)) mPages[position] else null
    }

    fun getItemPosition(page: Page): Int {
        return mPages.indexOf(page)
    }

    private fun isValidPosition(position: Int): Boolean {
        // Positions outside 0 until size give false, so getItem returns null instead of throwing.
        return (mPages.isNotEmpty() && position >= 0 && position < mPages.size)
    }

    /**
     * Given a page will get its height at the current scale factor.
     *
     * @param page The page to get the height of.
     * @return The height of the page at the current scale.
     */
    fun getHeightOfPageAtCurrentScale(page: Page): Float {
        val dm = mContext.resources.displayMetrics
        return page.height.toFloat() / 72 * dm.densityDpi * mScale
    }

    /**
     * Given a page will get its width at the current scale factor.
     *
     * @param page The page to get the width of.
     * @return The width of the page at the current scale.
     */
    fun getWidthOfPageAtCurrentScale(page: Page): Float {
        val dm = mContext.resources.displayMetrics
        return page.width.toFloat() / 72 * dm.densityDpi * mScale
    }

    /**
     * Zooms out in and out.
     *
     * @param scaleFactor         The factor to zoom in with. 1.0 = no change. 2.0 = 2.0 zoom...
     * @param selectedTabViewArea The page around which items are refreshed, or null to refresh all items.
     * @return the new scale pixels size of the page and all of its content will be.
     */
    fun zoomChange(scaleFactor: Float, selectedTabViewArea: Page?): Float {
        mScaleFactor = scaleFactor
        // When the scale is already at the minimum and a positive factor would keep it there or
        // below, this returns the minimum without changing mScale or rebinding any item.
        if (mScaleFactor > 0 && mScale <= mMinZoomScale && (mScale * mScaleFactor) <= mMinZoomScale) {
            return mMinZoomScale
        }
        // Clamp into [min, max]. For example, 0.5 * 3 = 1.5 becomes 1 when the max is 1. A factor
        // of 0 or below gives a product of 0 or less, which clamps to the minimum.
        mScale = DSUtil.range(
            mMinZoomScale, mScale * mScaleFactor, mMaxZoomScale
        )

        if (selectedTabViewArea != null) {
            resetOnlyRequiredItems(selectedTabViewArea)
        } else {
            AppLog.logDebug(
                TAG,
                "zoomChange calling notifyDataSetChanged"
            )

            notifyDataSetChanged()
        }

        return mScale
    }

    /**
     * Rebinds the page plus its direct neighbours: the first page and the next, the previous page
     * and the last, or previous, current and next. For example, with 5 pages and index 2, items 1
     * to 3 are rebound.
     */
    private fun resetOnlyRequiredItems(page: Page) {
        if (getItemCount() == 0) {
            return
        }

        // indexOf returns -1 for a page not in the list. Then none of the branches below notifies
        // anything, because pgIndAtTop is -2.
        val curPagIndex: Int = getItemPosition(page)
        val pgIndAtTop = curPagIndex - 1

        if (curPagIndex == 0) {
            if (getItemCount() == 1) {
                AppLog.logDebug(
                    TAG,
                    "calling notifyItemChanged on item position: $curPagIndex"
                )
                notifyItemChanged(curPagIndex)
            } else if (getItemCount() > 1) {
                AppLog.logDebug(
                    TAG,
                    "calling notifyItemRangeChanged for 2 items starting at item position: $curPagIndex"
                )
                notifyItemRangeChanged(curPagIndex, 2)
            }
        } else if (curPagIndex == (getItemCount() - 1)) {
            if (getItemCount() > 1 && pgIndAtTop >= 0) {
                AppLog.logDebug(
                    TAG,
                    "calling notifyItemRangeChanged for 2 items starting at item position: $pgIndAtTop"
                )

                notifyItemRangeChanged(pgIndAtTop, 2)
            }
        } else {
            if (pgIndAtTop >= 0 && getItemCount() > 2) {
                AppLog.logDebug(
                    TAG,
                    "calling notifyItemRangeChanged for 3 items starting at item position: $pgIndAtTop"
                )

                notifyItemRangeChanged(pgIndAtTop, 3)
            }
        }
    }

    fun setSelectedTab(selectedTab: Tab?, isNewTabPlaced: Boolean? = null) {
        val previousPage = getPageForTab(this.mSelectedTab)
        this.mSelectedTab = selectedTab
        this.mIsNewTabPlaced = isNewTabPlaced
        // A null tab, or a tab whose document and page match no page, falls back to rebinding
        // every item. Otherwise the pages of the previous and the new tab are rebound.
        val page = getPageForTab(selectedTab)

        if (page != null) {
            previousPage?.let { resetOnlyRequiredItems(it) }
            resetOnlyRequiredItems(page)
        } else {
            AppLog.logDebug(TAG, "setSelectedTab calling notifyDataSetChanged")
            notifyDataSetChanged()
        }
    }

    fun setSelectedTabs(selectedTabs: List<Tab>) {
        this.mSelectedTabs.clear()
        this.mSelectedTabs.addAll(selectedTabs)
        notifyDataSetChanged()
    }

    fun clearMultiSelection() {
        this.mSelectedTabs.clear()
        this.mIsBulkEditMode = false
        notifyDataSetChanged()
    }

    /**
     * Entering or leaving bulk edit drops the single selection. clearMultiSelection keeps it.
     */
    fun enableBulkEditMode(isEnabled: Boolean) {
        this.mSelectedTab = null
        // Every page is rebound, because the bulk-edit flag is passed to every tab view.
        this.mIsBulkEditMode = isEnabled
        notifyDataSetChanged()
    }

    /**
     * The [RecyclerView.ViewHolder] for each page of the document to display.
     * It has a [TilingImageView] for the page image and a container of tabs on top of the image.
     */
    class PageViewHolder(itemView: View, private val recipientColors: List<Int>) :
        RecyclerView.ViewHolder(itemView) {
        private var tabsContainer: FrameLayout = itemView.findViewById(R.id.new_sending_page_tags)

        private var nonOverflowTabsContainer: FrameLayout =
            itemView.findViewById<View>(R.id.new_sending_page_non_overflowing_tags) as FrameLayout

        private var tilingImage: TilingImageView =
            itemView.findViewById<View>(R.id.new_sending_page_titling_image) as TilingImageView

        private var imageContainer: FrameLayout =
            itemView.findViewById(R.id.new_sending_page_image_container)

        /**
         * Sets the image on the page.
         *
         * @param imageUri The uri of the image to display.
         */
        fun setImage(
            imageUri: String,
            imageWidth: Int,
            imageHeight: Int,
            position: Int,
            totalPages: Int,
            envelopeId: String
        ) {
            // Params for the image view...
            val layoutParams = FrameLayout.LayoutParams(
                imageWidth,
                imageHeight
            )
            tilingImage.layoutParams = layoutParams
            tilingImage.setImage(imageUri, imageWidth, imageHeight, envelopeId)
            // Leave room below the last page.
            if (position == totalPages - 1) {
                imageContainer.setPadding(
                    0,
                    0,
                    0,
                    DSApplication.getInstance().resources.getDimension(R.dimen.new_sending_recipient_tag_palette_height_portrait)
                        .toInt()
                )
            } else {
                // Holders are recycled, so the last-page bottom padding must be cleared again when
                // the holder shows any other page.
                imageContainer.setPadding(0, 0, 0, 0)
            }
            // Set the size of the tabs container *and* the content.
            val tabInset = (2 * DSApplication.getInstance().resources.getDimensionPixelOffset(
                R.dimen.new_sending_tagging_margin
            ))
            val pageHeightInset =
                getPageHeightInset()
            // Two margins wider and one inset taller than the image. For example, an 800x1000
            // image with a 16 px margin gives 832x1016.
            val nonOverflowingTagsLayoutParams = FrameLayout.LayoutParams(
                imageWidth + tabInset,
                imageHeight + pageHeightInset
            )
            nonOverflowTabsContainer.layoutParams = nonOverflowingTagsLayoutParams
            val overflowTagsLayoutParams =
                FrameLayout.LayoutParams(imageWidth * 10, imageHeight * 10)
            tabsContainer.layoutParams = overflowTagsLayoutParams
            // Description
            tilingImage.contentDescription = (nonOverflowTabsContainer.context.getString(R.string.General_Page)
                    + " " + (position + 1))
        }

        /**
         * Sets the tabs for a page.
         *
         * @param envelope         The envelope object.
         * @param page             The page to draw these tabs on.
         * @param width            The width in pixels of the image.
         * @param height           The height in pixels of the image.
         * @param selectedRecipient The current recipient.
         * @param tabChangeListener listeners to handle Tab changes.
         * @param tabTouchListener listener to handle Tab Touch events.
         */
        fun setTabs(
            envelope: Envelope,
            page: Page,
            width: Int,
            height: Int,
            selectedRecipient: Recipient,
            selectedTab: Tab?,
            tabChangeListener: TabView.TabChangeListener?,
            tabTouchListener: TabView.TabTouchListener,
            multiSelectedTabs: MutableList<Tab>,
            isBulkEditMode: Boolean,
            isNewTabPlaced: Boolean?
        ) {
            // Remove all tabs before we redraw them.
            tabsContainer.removeAllViews()

            // Size of the page...
            val pageRect = Rect(0, 0, width, height)
            val pageHeightInset =
                getPageHeightInset()
            var recipientColor: Int

            val recipients: List<Recipient>
            // Corrections use a separate recipient list. The !! throws if the chosen list is null.
            recipients = if (envelope.status === Envelope.Status.CORRECT) {
                envelope.correctTaggableRecipients!!
            } else {
                envelope.taggableRecipients!!
            }

            // Selected tab to fill
            var selectedTabView: TabView? = null
            // Place each tab, starting with drawing all the recipients on the very bottom.
            var j = 0
            for (TC in recipients) {
                // Process this recipient tab.
                var i = j
                j++
                val recipientData = TC
                // Whether this is the currently selected recipient.
                val isSelectedRecipient = recipientData == selectedRecipient
                val envelopeRecipients = envelope.recipients
                // Get recipient color
                var signatureColor = i
                // The color index is the recipient's position in envelope.recipients. If no
                // recipient there matches, it stays at the position in the taggable list. When
                // several match, the last match wins, and indexOf returns its first occurrence.
                for (rec in envelopeRecipients) {
                    if (recipients[i] == rec) {
                        signatureColor = envelope.recipients.indexOf(rec)
                    }
                }
                // recipientColors must not be empty, since % by zero throws. For example, index 7
                // with 5 colors picks color 2.
                val colorPosition = signatureColor % recipientColors.size
                recipientColor = recipientColors[colorPosition]
                for (tab: Tab in recipientData.tabs) {
                    // Skip tab group tabs.
                    if (tab.type !== Tab.Type.TabGroups) {
                        // Find only the tab on the current page.
                        if ((tab.documentId == page.documentId) && (tab
                                    .pageNumber == page.number)
                        ) {
                            // Create the tab...
                            val pixelCoords: PointF =
                                PointerPlacement.pageToRect(
                                    page,
                                    pageRect,
                                    tab.location
                                )
                            // Since each page is padded
                            pixelCoords[pixelCoords.x + pageHeightInset] =
                                pixelCoords.y + pageHeightInset
                            var isTabMultiSelected = false
                            for (multiSelectedTab in multiSelectedTabs) {

                                // Tab ids are compared ignoring case here. The highlight check
                                // further down uses contains(), which relies on Tab equality
                                // instead.
                                if ((multiSelectedTab.tabId.equals(
                                        tab.tabId,
                                        true
                                    ))
                                ) {
                                    isTabMultiSelected = true
                                    break
                                }
                            }
                            // y is passed before x.
                            val tabView = TabView.createTabView(
                                imageContainer.context,
                                null,
                                page,
                                pageRect,
                                tab,
                                recipientData,
                                pixelCoords.y.toFloat(),
                                pixelCoords.x.toFloat(),
                                isSelectedRecipient,
                                false,
                                false,
                                null,
                                isTabMultiSelected, recipientColor
                            )
                            tabView.setIsNewSendingFlow(true)
                            tabView.setIsNewSendingFlowBulkEditMode(isBulkEditMode)
                            tabView.setTabTouchListener(tabTouchListener)
                            tabView.setTabChangeListener(tabChangeListener)
                            // Single selection applies only while no tabs are multi-selected. Once
                            // any are, a tab is highlighted only if it is in the multi-selection.
                            if (selectedTab != null && multiSelectedTabs.size == 0) {
                                val isTabSelected = (tab == selectedTab)
                                if (isTabSelected && isNewTabPlaced != null) {
                                    tabView.setIsNewSendingTabPlaced(isNewTabPlaced)
                                }
                                tabView.setSelected(isTabSelected)
                                // Remember, the selected tab so that it can be displayed last
                                if (isTabSelected) {
                                    selectedTabView = tabView
                                }
                            } else if (multiSelectedTabs.size > 0 && multiSelectedTabs.contains(tab)) {
                                tabView.setSelected(true)
                            }
                            // Announce the tab as a button.
                            ViewCompat.setAccessibilityDelegate(
                                tabView, object : AccessibilityDelegateCompat() {
                                    override fun onInitializeAccessibilityNodeInfo(
                                        host: View,
                                        info: AccessibilityNodeInfoCompat
                                    ) {
                                        super.onInitializeAccessibilityNodeInfo(host, info)
                                        info.setRoleDescription(
                                            "Button"
                                        )
                                        info.setClassName(
                                            Button::class.java
                                                .name
                                        )
                                    }
                                })
                            tabsContainer.addView(tabView)
                        } // if page
                    } // if TabGroups tab.
                } // for tabs
            }

            // Prefilled document tabs are drawn only when the flag is on and no signer has signed
            // yet. They are added after all recipient tabs, so they sit above them in z-order.
            if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_EDITING_PREFILLED_TABS) && !envelope.hasAtleastOneSignerSigned()) {
                // Prefilled tabs attached to the documents.
                for (document in envelope.documents) {
                    for (prefilledTab: Tab in document.tabs) {
                        if (prefilledTab.type !== Tab.Type.TabGroups) {
                            if ((prefilledTab.documentId == page.documentId) && (prefilledTab
                                    .pageNumber == page.number)
                            ) {
                                val pixelCoords: PointF = PointerPlacement.pageToRect(
                                    page,
                                    pageRect,
                                    prefilledTab.location
                                )
                                pixelCoords[(pixelCoords.x + pageHeightInset)] =
                                    pixelCoords.y + pageHeightInset
                                // A prefilled tab has no recipient, never shows bulk-edit mode, is
                                // never flagged as multi-selected at creation, and uses the
                                // default icon color.
                                val tabView = TabView.createTabView(
                                    imageContainer.context,
                                    null,
                                    page,
                                    pageRect,
                                    prefilledTab,
                                    null,
                                    pixelCoords.y.toFloat(),
                                    pixelCoords.x.toFloat(),
                                    false,
                                    false,
                                    false,
                                    null,
                                    false, R.color.icon_color_default
                                )
                                tabView.setIsNewSendingFlow(true)
                                tabView.setIsNewSendingFlowBulkEditMode(false)
                                tabView.setTabTouchListener(tabTouchListener)
                                tabView.setTabChangeListener(tabChangeListener)

                                if (selectedTab != null && multiSelectedTabs.size == 0) {
                                    val isTabSelected = (prefilledTab == selectedTab)
                                    if (isTabSelected && isNewTabPlaced != null) {
                                        tabView.setIsNewSendingTabPlaced(isNewTabPlaced)
                                    }
                                    tabView.setSelected(isTabSelected)
                                    // Remember, the selected tab so that it can be displayed last
                                    if (isTabSelected) {
                                        selectedTabView = tabView
                                    }
                                } else if (multiSelectedTabs.size > 0 && multiSelectedTabs.contains(
                                        prefilledTab
                                    )
                                ) {
                                    tabView.setSelected(true)
                                }
                                tabsContainer.addView(tabView)
                            } // if page
                        } // if TabGroups tab.
                    }
                }
            }

            // Bring the selected tab to the very front. This only matters when tabs overlap.
            selectedTabView?.bringToFront()
        } // setTabs().
    }

    override fun getEstimatedHeightForItem(position: Int): Int {
        // This indexes mPages directly, so an out-of-range position throws, unlike getItem.
        val estimatedHeightForPage: Float = getHeightOfPageAtCurrentScale(mPages[position])
        // The page height plus an inset above and below. For example, a 1000 px page with a 16 px
        // inset gives 1032.
        return estimatedHeightForPage.toInt() + getPageHeightInset() * 2
    }

    fun getEstimatedWidthForItem(position: Int): Int {
        val estimatedWidthForPage: Float = getWidthOfPageAtCurrentScale(mPages[position])

        // This adds four margins, because the same term appears twice. For example, a 16 px margin
        // and an 800 px page give 864.
        return ((2 * mContext.resources
            .getDimensionPixelOffset(R.dimen.new_sending_tagging_margin))
                + (2 * mContext.resources.getDimensionPixelOffset(
                    R.dimen.new_sending_tagging_margin
                )
                )
                + estimatedWidthForPage.toInt())
    }

    companion object {
        val TAG: String = SendingTaggingDocumentAdapter::class.java.simpleName

        // Margin around the page
        fun getPageHeightInset(): Int {
            // Read from the application's resources rather than the adapter's context, so the
            // companion can use it without an instance.
            return DSApplication.getInstance().resources
                .getDimensionPixelOffset(R.dimen.new_sending_tagging_margin)
        }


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
        ): SendingTaggingDocumentAdapter {
            // mIsNewTabPlaced is left null here.
            return SendingTaggingDocumentAdapter(
                context,
                envelope,
                selectedRecipient,
                pages,
                tabChangedListener,
                tabTouchListener,
                selectedTab,
                selectedTabsList,
                isBulkEditMode
            )
        }
    }
}
