/*
 * Supplies a RecyclerView with one item per document page, sizing each page from its point
 * dimensions, the screen density and a shared zoom scale, and drawing the recipients' tabs over
 * it. The constructor derives the starting scale so the widest page fills the screen width; that
 * scale becomes the zoom floor, and zoomChange later moves the scale between that floor and a
 * ceiling. Tab events from each page's TabViews pass through an internal listener that drops
 * events without a recipient, forwards the rest to the caller's listener and updates the
 * selection. Selection, highlight and zoom changes refresh either just the affected page and its
 * neighbours or the whole list, and every refresh rebinds through onBindViewHolder, which re-sizes
 * the page layers and rebuilds its tab views.
 */
package com.dalvoza.ink.tagging;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.R;
import com.dalvoza.ink.PointerPlacement;
import com.dalvoza.ink.TabView;
import com.dalvoza.ink.offline.OfflineTabsView;
import com.dalvoza.ink.offline.PageKey;

import app.envelope.AppLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements TwoWayLayoutManager.EstimatedHeightProvider through getEstimatedHeightForItem, which
 * computes a page's height from its size and the current scale without measuring a view.
 */
public class DocumentPageAdapter
        extends RecyclerView.Adapter<DocumentPageAdapter.PageViewHolder>
        implements TwoWayLayoutManager.EstimatedHeightProvider {
    public static final String TAG = "a";

    private Context context;
    protected Envelope envelope;
    private List<Page> pages;
    private Recipient recipient;
    /**
     * The single selected tab; renderTabs applies it only while selectedTabs is empty, and
     * setSelectedRecipient clears it when the new recipient does not own it.
     */
    private Tab selectedTab;
    private List<Tab> selectedTabs = new ArrayList<>(); // There may be multiple selected tabs.
    private Tab highlightedTab; // Hidden while rendering the tabs of a page.

    /**
     * Multiplier applied after the point-to-pixel conversion; the constructor replaces the 1.0
     * default with the fit-to-width scale, and zoomChange updates it afterwards.
     */
    private float scale = 1.0f;
    /**
     * Fixed at construction: minScale is the fit-to-width scale and maxScale is the larger of 1
     * and that value, so when the widest page already fits at scale 1 or more, both bounds are
     * equal and zooming cannot change the scale.
     */
    private final float minScale;
    private final float maxScale;

    private boolean tabSelectionEnabled;

    private TabView.TabChangeListener tabChangeListener;
    /**
     * Tabs of the selected recipient keyed by page; built only when groupTabs is true, otherwise
     * left null, and passed only to OfflineTabsView holders.
     */
    private Map<PageKey, List<Tab>> tabsByPage;

    /**
     * Sits between every TabView and the caller's tabChangeListener: events whose recipient is
     * null are dropped before forwarding, and everything else goes to tabChangeListener, so it
     * must be non-null whenever an event carries a recipient.
     */
    private TabView.TabChangeListener tabListener =
            new TabView.TabChangeListener() {
                @Override
                public void tabSelected(
                        TabView tabView, Tab tab, Recipient recipient, int position) {
                    if (recipient == null) {
                        return;
                    }

                    // The caller is notified first; the adapter's own selection changes only if
                    // selection is enabled, the recipient hasn't completed and bulk editing is
                    // off.
                    tabChangeListener.tabSelected(tabView, tab, recipient, position);
                    if (tabSelectionEnabled
                            && recipient.getStatus() != Recipient.Status.COMPLETED
                            && !tabChangeListener.isBulkEditMode()) {
                        setSelectedTab(tab);
                    }
                }

                @Override
                public void tabResizeStarted(
                        TabView tabView,
                        Tab tab,
                        Recipient recipient,
                        int side,
                        TabView.ResizeHandle resizeHandle) {
                    if (recipient == null) {
                        return;
                    }

                    tabChangeListener.tabResizeStarted(
                            tabView, tab, recipient, side, resizeHandle);
                }

                @Override
                public void tabMoveStarted(
                        TabView tabView,
                        Tab tab,
                        Recipient recipient,
                        int side,
                        PointF screenLocation,
                        boolean canScroll) {
                    if (recipient == null) {
                        return;
                    }

                    tabChangeListener.tabMoveStarted(
                            tabView, tab, recipient, side, screenLocation, canScroll);
                }

                @Override
                public void tabDeleteClicked(TabView tabView, Tab tab, Recipient recipient) {
                    if (recipient == null) {
                        return;
                    }
                    // setSelectedTab(null) finds no page for a null tab and so already refreshes
                    // the whole list; the later notifyDataSetChanged runs again after the caller
                    // has handled the deletion.
                    setSelectedTab(null);
                    tabChangeListener.tabDeleteClicked(tabView, tab, recipient);
                    notifyDataSetChanged();
                }

                /**
                 * @return whether the wrapped listener is in bulk editing mode
                 */
                @Override
                public boolean isBulkEditMode() {
                    return tabChangeListener.isBulkEditMode();
                }
            };

    public DocumentPageAdapter(
            Context context,
            Envelope envelope,
            Recipient selectedRecipient,
            List<Page> pages,
            boolean enableTabSelection,
            TabView.TabChangeListener tabChangeListener,
            boolean groupTabs) {
        this.context = context;
        this.envelope = envelope;
        this.pages = pages;
        this.recipient = selectedRecipient;
        this.tabChangeListener = tabChangeListener;
        // Order matters: context and pages are read by the scale computation, and minScale and
        // maxScale are both derived from its result.
        scale = getScaleForFittingLargestPageToWidth();
        minScale = scale;
        maxScale = Math.max(1, minScale);
        tabSelectionEnabled = enableTabSelection;
        if (groupTabs) {
            // Without groupTabs, tabsByPage stays null.
            tabsByPage = groupTabsByPage(selectedRecipient, pages);
        }
    }

    /**
     * Every page gets a key, even with no tabs. Tabs whose document and page number match no page
     * are left out. A null selectedRecipient gives every page an empty list.
     */
    private Map<PageKey, List<Tab>> groupTabsByPage(Recipient selectedRecipient, List<Page> pages) {
        Map<PageKey, List<Tab>> tabsByPage = new HashMap<>();
        for (Page page : pages) {
            tabsByPage.put(new PageKey(page.getNumber(), page.getDocumentId()), new ArrayList<>());
        }
        if (selectedRecipient == null) {
            return tabsByPage;
        }
        for (Tab tab : selectedRecipient.getTabs()) {
            PageKey pageKey = new PageKey(tab.getPageNumber(), tab.getDocumentId());
            // Scans every key rather than doing a map lookup, adding the tab to each key equal to
            // its own; the cost grows with tabs times pages.
            for (PageKey page : tabsByPage.keySet()) {
                if (pageKey.equals(page)) {
                    tabsByPage.get(page).add(tab);
                }
            }
        }
        return tabsByPage;
    }

    /**
     * Returns the first page whose document ID and number match the tab, or null for a null tab, a
     * null page list or no match; setSelectedTab treats null as a reason to refresh every page.
     */
    private Page getPageForTab(Tab tab) {
        if (tab == null || pages == null) {
            return null;
        }

        for (Page aPage : pages) {
            // Get the page that this tab will reside.
            if (tab.getDocumentId() == aPage.getDocumentId()
                    && tab.getPageNumber() == aPage.getNumber()) {
                return aPage;
            }
        }

        return null;
    }

    /**
     * Pixel gap used around a page, the sum of the page_margin and page_padding dimensions; the
     * fit-to-width scale, estimated heights and bindPage layer sizes all reserve it.
     */
    public static int getPageSpacing(Context context) {
        return context.getResources().getDimensionPixelOffset(R.dimen.page_margin)
                + context.getResources().getDimensionPixelOffset(R.dimen.page_padding);
    }

    private boolean isValidPosition(int position) {
        return position >= 0 && pages != null && pages.size() > 0 && position < pages.size();
    }

    /**
     * @return - the scale needed to fit the largest page into the width of the screen
     */
    private float getScaleForFittingLargestPageToWidth() {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        int screenWidthInPixels = displayMetrics.widthPixels;
        // Spacing is reserved on both the left and right side of the page.
        int spacingInPixels = getPageSpacing(context) * 2;
        screenWidthInPixels -= spacingInPixels;

        int largestPageWidth = 0;
        for (Page page : pages) {
            if (page.getWidth() > largestPageWidth) {
                largestPageWidth = page.getWidth();
            }
        }

        if (largestPageWidth > 0) {
            // Page sizes are in points, 72 per inch. Example: densityDpi 440, screen width 1080
            // and spacing 24 leave 1032 px; a 612-point page is 8.5 in, or 3740 px at scale 1,
            // giving a scale of 1032 / 3740 ≈ 0.276.
            float largestPageWidthInInches = largestPageWidth / 72.0f;
            float pageScaleForScreenWidth = screenWidthInPixels / (largestPageWidthInInches * displayMetrics.densityDpi);
            return pageScaleForScreenWidth;
        }
        // With no pages, or only pages of zero width, the scale stays 1.
        return 1.0f;
    }

    /**
     * @return - the minimum scale of a page to be completely visible on the screen
     */
    public float getMinScale() {
        return minScale;
    }

    /**
     * A default implementation, which is used when the page heights aren't known yet.
     */
    @Override
    public int getEstimatedHeightForItem(int index) {
        // The page at the current scale plus the top spacing, with bottom spacing added only for
        // the last page, matching the non-overflowing layer in bindPage. Example: a 792-point page
        // at 440 dpi and scale 0.276 is 11 in × 440 × 0.276 ≈ 1335 px, so 1359 with 24 px spacing,
        // or 1383 for the last page.
        int spacingInPixels = getPageSpacing(context);
        Page page = pages.get(index);
        boolean isLastIndex = index == getItemCount() - 1;
        int pageHeight = (int) getHeightOfPageAtCurrentScale(page);
        return pageHeight + spacingInPixels + (isLastIndex ? spacingInPixels : 0);
    }

    /**
     * Points to pixels: divide by 72 for inches, multiply by densityDpi, then by the zoom scale;
     * the width method and toPixelsAtCurrentScale use the same conversion.
     */
    public float getHeightOfPageAtCurrentScale(Page page) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi * (page.getHeight() / 72.0f) * scale;
    }

    /**
     * Returns null instead of throwing for a position outside the list.
     */
    public Page getItem(int position) {
        Page item = null;
        if (isValidPosition(position)) {
            item = pages.get(position);
        }

        return item;
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }

    public int getItemPosition(Page page) {
        return pages.indexOf(page);
    }

    public float getScale() {
        return scale;
    }

    public Tab getSelectedTab() {
        return selectedTab;
    }

    public float getWidthOfPageAtCurrentScale(Page page) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        return displayMetrics.densityDpi * (page.getWidth() / 72.0f) * scale;
    }

    public float getOverzoomScale() {
        // Ten percent above the fit-to-width scale; with a minimum of 0.276 it returns about
        // 0.304.
        return getMinScale() + (.1f * getMinScale());
    }

    public float toPixelsAtCurrentScale(int points) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        float pixels = points / 72.0f * displayMetrics.densityDpi;
        return pixels * scale;
    }

    public TabView.TabEventListener getTabLayoutProvider() {
        return null;
    }

    @Override
    public void onBindViewHolder(PageViewHolder viewHolder, int position) {
        Page page = pages.get(position);
        // Pixel sizes are truncated to whole pixels once here and used for both the page image and
        // the tab layout, so the two stay the same size.
        final int widthInPixels = (int) getWidthOfPageAtCurrentScale(page);
        final int heightInPixels = (int) getHeightOfPageAtCurrentScale(page);
        viewHolder.bindPage(
                page.getUri(),
                widthInPixels,
                heightInPixels,
                position,
                position == getItemCount() - 1,
                envelope.getID().toString());
        // A holder that is also an OfflineTabsView gets the grouped tabsByPage map, which may be
        // null, and the layout provider; any other holder renders from the envelope's recipients
        // with the multi-selection list.
        if (viewHolder instanceof OfflineTabsView) {
            ((OfflineTabsView) viewHolder)
                    .setTabs(
                            envelope,
                            page,
                            widthInPixels,
                            heightInPixels,
                            recipient,
                            selectedTab,
                            highlightedTab,
                            tabListener,
                            getTabLayoutProvider(),
                            tabsByPage);
        } else {
            viewHolder.renderTabs(
                    envelope,
                    page,
                    widthInPixels,
                    heightInPixels,
                    recipient,
                    selectedTab,
                    highlightedTab,
                    tabListener,
                    selectedTabs);
        }
    }

    @Override
    public DocumentPageAdapter.PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the item view itself.
        View view =
                LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.image_document_page, parent, false);
        return new DocumentPageAdapter.PageViewHolder(view);
    }

    public void setHighlightedTab(Tab highlightedTab) {
        // Rebinds every page because the hidden tab's page is not looked up.
        this.highlightedTab = highlightedTab;
        notifyDataSetChanged();
    }

    public void setSelectedRecipient(Recipient rec, boolean groupTabs) {
        recipient = rec;
        // A selected or highlighted tab is kept only if the new recipient still owns it; a null
        // recipient clears both.
        if (selectedTab != null && (recipient == null || !recipient.getTabs().contains(selectedTab))) {
            selectedTab = null;
        }
        if (highlightedTab != null && (recipient == null || !recipient.getTabs().contains(highlightedTab))) {
            highlightedTab = null;
        }
        // When groupTabs is false the previous map, or null, is kept even though the recipient
        // changed.
        if (groupTabs) {
            tabsByPage = groupTabsByPage(recipient, pages);
        }
        AppLog.logDebug(TAG, "setSelectedRecipient calling notifyDataSetChanged");
        notifyDataSetChanged();
    }

    /**
     * Refreshes the page and its direct neighbours. With 5 pages: position 0 refreshes 0–1,
     * position 4 refreshes 3–4, position 2 refreshes 1–3. A page not in the list gives position -1
     * and start -2, which matches no branch, so nothing is refreshed.
     */
    private void resetOnlyRequiredItems(Page item) {
        if (getItemCount() == 0) {
            return;
        }
        int position = getItemPosition(item);
        int startPosition = position - 1;
        if (position == 0) {
            if (getItemCount() == 1) {
                AppLog.logDebug(TAG, "calling notifyItemChanged on item position: " + position);
                notifyItemChanged(position);
            } else if (getItemCount() > 1) {
                AppLog.logDebug(TAG, "calling notifyItemRangeChanged for 2 items starting at item position: " + position);
                notifyItemRangeChanged(position, 2);
            }
        } else if (position == getItemCount() - 1) {
            if (getItemCount() > 1 && startPosition >= 0) {
                AppLog.logDebug(TAG, "calling notifyItemRangeChanged for 2 items starting at item position: " + startPosition);
                notifyItemRangeChanged(startPosition, 2);
            }
        } else if (startPosition >= 0 && getItemCount() > 2) {
            AppLog.logDebug(TAG, "calling notifyItemRangeChanged for 3 items starting at item position: " + startPosition);
            notifyItemRangeChanged(startPosition, 3);
        }
    }

    /**
     * When we remove or respectively select/deselect a tab, we don't
     * want to refresh all items of the RecyclerView. This is because their heights can be very
     * large and very expensive to recalculate. We only want to refresh the item
     * itself and its upper and lower adjacent items
     */
    public void setSelectedTab(Tab tab) {
        selectedTab = tab;

        if (selectedTab != null && selectedTab.getType() == Tab.Type.Text) {
            // Text tabs are not marked as selected.
            selectedTab.setSelected(false);
        }

        // A null tab, or one whose page isn't in the list, refreshes the whole list since there is
        // no page to narrow it to.
        Page pageForTab = getPageForTab(selectedTab);
        if (pageForTab != null) {
            resetOnlyRequiredItems(pageForTab);
        } else {
            AppLog.logDebug(TAG, "setSelectedTab calling notifyDataSetChanged");
            notifyDataSetChanged();
        }
    }

    /**
     * Update the list of selected tabs.
     */
    public void setSelectedTabs(List<Tab> tabs) {
        // The adapter's own list instance is kept and refilled, so later changes to the caller's
        // list don't reach it; every page is then rebound.
        selectedTabs.clear();
        selectedTabs.addAll(tabs);
        notifyDataSetChanged();
    }

    /**
     * Updates the scale of the pages being shown on the screen.
     *
     * @param changeFactor - the factor to update the screen scale with.
     * @return - the new scale that was set based on the change factor
     */
    public float zoomChange(float changeFactor, Page page) {
        // When scale is already at or below minScale, a positive factor that would land at or below
        // minScale returns minScale without refreshing anything. Non-positive factors skip this check.
        if (changeFactor > 0 && scale <= minScale
                && (scale * changeFactor <= minScale)) {
            // Example: with scale and minScale both 0.276, a factor of 0.9 gives 0.248, so
            // minScale is returned and no page is rebound.
            return minScale;
        }

        // minScale and maxScale are passed to DSUtil.range as the bounds around the new product.
        scale = DSUtil.range(minScale, scale * changeFactor, maxScale);
        // A given page refreshes only itself and its neighbours; without one every page is
        // rebound.
        if (page != null) {
            resetOnlyRequiredItems(page);
        } else {
            AppLog.logDebug(TAG, "zoomChange calling notifyDataSetChanged");
            notifyDataSetChanged();
        }

        return scale;
    }

    /**
     * Looks up its four layers once in the constructor; bindPage sizes them and renderTabs fills
     * tagsLayer with tab views.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        protected FrameLayout tagsLayer;
        protected FrameLayout imageContainer;
        protected TilingImageView tilingImage;
        protected FrameLayout nonOverflowingTagsLayer;

        /**
         * The viewHolder has layers on top of each other.
         * 1. The tilingImage - the image of the page.
         * 2. The nonOverflowingTagsLayer - sized to the page plus its spacing.
         * 3. The tagsLayer - this layer holds the tab views.
         *
         * @param v - the root view holding all the sublayers.
         */
        public PageViewHolder(View v) {
            super(v);

            tagsLayer = v.findViewById(R.id.page_tags);
            nonOverflowingTagsLayer =
                    v.findViewById(R.id.page_non_overflowing_tags);
            imageContainer = v.findViewById(R.id.page_image_container);
            tilingImage = v.findViewById(R.id.page_titling_image);
        }

        /**
         * Sets the image for the page.
         */
        public void bindPage(
                String absolutePath,
                int widthInPixels,
                int heightInPixels,
                int position,
                boolean isLastIndex,
                String envelopeId) {
            // Set the dimensions for the drawing layers and the scrollable image
            tilingImage.setLayoutParams(
                    new FrameLayout.LayoutParams(widthInPixels, heightInPixels));
            // The image is given the same pixel size as its layout params.
            tilingImage.setImage(absolutePath, widthInPixels, heightInPixels, envelopeId);

            // The non-overflowing layer is the page width plus spacing on both sides and the page
            // height plus top spacing, with bottom spacing only for the last page. Example: a 1032
            // × 1335 page with 24 px spacing gives 1080 × 1359, or 1080 × 1383 when last.
            int spacingInPixels =
                    DocumentPageAdapter.getPageSpacing(nonOverflowingTagsLayer.getContext());
            int paddingBottomInPixels = isLastIndex ? spacingInPixels : 0;
            nonOverflowingTagsLayer.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            widthInPixels + spacingInPixels * 2,
                            heightInPixels + spacingInPixels + paddingBottomInPixels));
            // The tilingImage is where the content of the page is and tagsLayer is where you draw
            // edit views on top of it.
            tagsLayer.setLayoutParams(
                    new FrameLayout.LayoutParams(
                            widthInPixels * 10,
                            heightInPixels
                                    * 10));
            // The accessibility label is the General_Page string followed by the 1-based position,
            // so position 0 becomes page 1.
            tilingImage.setContentDescription(
                    nonOverflowingTagsLayer.getContext().getString(R.string.General_Page)
                            + " "
                            + (position + 1));
        }

        /**
         * Renders the tabs for the page.
         */
        public void renderTabs(
                Envelope envelope,
                Page page,
                int widthInPixels,
                int heightInPixels,
                Recipient selectedRecipient,
                Tab selectedTab,
                Tab hightLightTab,
                TabView.TabChangeListener tabEventsListener,
                List<Tab> selectedTabs) {
            // Old tab views are removed first because a recycled holder still has those of the
            // page it showed before.
            tagsLayer.removeAllViews();
            boolean isCurrentRecipient = false;
            TabView viewToSelect = null;

            // Bounds start at 0,0 and match the page's pixel size; tab locations are mapped into
            // them by PointerPlacement.pageToRect.
            Rect bounds = new Rect(0, 0, widthInPixels, heightInPixels);
            int spacingInPixels = getPageSpacing(tilingImage.getContext());

            // Get the recipients relevant to this page and add the views for those tabs/fields
            List<? extends Recipient> recipients =
                    (envelope.getStatus() == Envelope.Status.CORRECT)
                            ? envelope.getCorrectTaggableRecipients()
                            : envelope.getRecipients();
            // While the envelope is in CORRECT status only the correct-taggable recipients are
            // drawn, otherwise all recipients; isCurrentRecipient marks tabs of the adapter's
            // selected recipient.
            for (Recipient displayRecipient : recipients) {
                isCurrentRecipient = displayRecipient.equals(selectedRecipient);
                for (Tab screenTab : displayRecipient.getTabs()) {
                    // TabGroups entries get no view of their own.
                    if (screenTab.getType() == Tab.Type.TabGroups) {
                        continue;
                    }
                    // Draw the tabs/fields for this page
                    if (screenTab.getDocumentId() == page.getDocumentId()
                            && screenTab.getPageNumber() == page.getNumber()) {
                        // Render the tab on the page
                        PointF center = PointerPlacement.pageToRect(page, bounds, screenTab.getLocation());
                        center.set(center.x + spacingInPixels, center.y + spacingInPixels); // Adjust for the page spacing

                        boolean contains = false;
                        // Tab IDs are compared ignoring case to decide whether this tab is in the
                        // multi-selection.
                        for (Tab tab : selectedTabs) {
                            if (tab.getTabId().equalsIgnoreCase(screenTab.getTabId())) {
                                contains = true;
                                break;
                            }
                        }
                        TabView tabView =
                                TabView.createTabWithFlags(
                                        imageContainer.getContext(),
                                        page,
                                        bounds,
                                        screenTab,
                                        displayRecipient,
                                        center.y,
                                        center.x,
                                        isCurrentRecipient,
                                        false,
                                        contains);

                        tabView.setTabChangeListener(tabEventsListener);
                        // The single selectedTab is applied only when no multi-selection exists;
                        // otherwise setSelected is not called here.
                        if (selectedTab != null && selectedTabs.size() == 0) {
                            boolean isTabSelected = screenTab.equals(selectedTab);
                            tabView.setSelected(isTabSelected);
                            if (isTabSelected) {
                                viewToSelect = tabView;
                            }
                        }
                        // The highlighted tab's view is still added to the layer, only set to GONE
                        // so it isn't shown.
                        if (hightLightTab != null && screenTab.equals(hightLightTab)) {
                            tabView.setVisibility(View.GONE);
                        } else {
                            tabView.setVisibility(View.VISIBLE);
                        }

                        tagsLayer.addView(tabView);
                    }
                }
            }

            // Bring to front after rendering all other tabs
            if (viewToSelect != null) {
                // Moves the selected view last in tagsLayer so it draws above any tabs it
                // overlaps.
                viewToSelect.bringToFront();
            }
        }
    }
}
