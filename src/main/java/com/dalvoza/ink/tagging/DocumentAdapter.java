/*
 * Supplies RecyclerView rows for an envelope's pages and lays the tabs of the envelope's
 * recipients over each page. Each page is sized by converting its width and height from points to
 * pixels (divide by 72, multiply by the screen's densityDpi) and then multiplying by the current
 * zoom scale. The minimum scale fits the widest page to the screen width less the page inset on
 * both sides, and the maximum is at least 1.0. The adapter holds the selected recipient, the
 * selected tab and the moving tab; changing any of them calls notifyDataSetChanged, so every bound
 * row rebuilds its tabs. Tab events from rows go to the listener given at construction, and
 * selecting or deleting a tab also updates the adapter's own selection.
 */
package com.dalvoza.ink.tagging;

import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import androidx.recyclerview.widget.RecyclerView;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.PageTabAdapter;
import com.dalvoza.ink.R;
import com.dalvoza.ink.TabView;

import java.util.List;

/**
 * The adapter for documents.
 */
public class DocumentAdapter
        extends RecyclerView.Adapter<DocumentAdapter.PageViewHolder>
        implements TwoWayLayoutManager.ItemDimension
{
    /**
     * The zoom ceiling, unless the fit-to-width minimum is larger, in which case that minimum is
     * used instead.
     */
    private static final float DEFAULT_MAX_ZOOM_SCALE = 1.0f;

    private Envelope mEnvelope;
    private List<Page> mPages;

    private final float mMinZoomScale;
    private final float mMaxZoomScale;
    /**
     * Starts equal to mMinZoomScale and is changed only through zoomChange.
     */
    private float mScale = 1.0f; // Current scale of the document

    private Recipient mSelectedRecipient;
    private Tab mSelectedTab;
    /**
     * The tab being dragged; while set, setTabs hides its view on the page.
     */
    private Tab mMovingTab;

    private Context mContext;

    private TabView.TabChangedListener mTabChangedListener;

    public DocumentAdapter(Context context, Envelope envelope, Recipient selectedRecipient,
                           List<Page> pages, TabView.TabChangedListener listener) {
        // All fields are assigned before the scale is computed below, because that computation
        // reads mContext and mPages.
        mContext = context;
        mEnvelope = envelope;
        mPages = pages;
        mSelectedRecipient = selectedRecipient;
        mTabChangedListener = listener;

        // Set the minimum zoom scale such that the largest page fills the screen width.
        mMinZoomScale = mScale = getScaleForFittingLargestPageToWidth();

        // Set the maximum zoom scale to at least 100% of each page.
        mMaxZoomScale = Math.max(DEFAULT_MAX_ZOOM_SCALE, mMinZoomScale);
    }

    /**
     * Update the scale of the document.
     *
     * @return The new scale.
     */
    public float zoomChange(float zoomScale) {
        // The factor is relative to the current scale: for example 0.5 with a zoomScale of 2.0
        // gives a product of 1.0, which is then passed to DSUtil.range along with the min and max
        // scale.
        mScale = DSUtil.range(mMinZoomScale, mScale * zoomScale, mMaxZoomScale);
        // Rebinds every row, so each page image and its tabs are resized at the new scale.
        notifyDataSetChanged();

        return mScale;
    }

    public float getScale() {
        return mScale;
    }

    /**
     * Calculates scale such that the largest of the pages fills
     * the full available width.
     */
    private float getScaleForFittingLargestPageToWidth() {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        int screenWidth = dm.widthPixels;
        int inset = getPageInset(mContext);
        // For example, a 1080 px screen with a 40 px inset leaves 1000 px.
        int widthAccountingForInset = screenWidth - (2 * inset); // left and right inset

        int widthOfLargestPage = 0;
        for (Page page : mPages) {
            if (page.getWidth() > widthOfLargestPage) {
                widthOfLargestPage = page.getWidth();
            }
        }

        // A page 612 pt wide at 320 dpi is 612/72*320 = 2720 px at scale 1, so 1000 px of width
        // gives a scale of about 0.368. With no pages, or only zero-width pages, the scale is 1.
        return widthOfLargestPage > 0 ? widthAccountingForInset / (widthOfLargestPage / 72.0f * dm.densityDpi)
                : 1; // Empty envelope
    }

    /**
     * For example, 612 pt at 320 dpi and a scale of 0.5 gives 1360 px; this is the same conversion
     * used for the fit-to-width minimum.
     */
    public float getWidthOfPageAtCurrentScale(Page page) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return (page.getWidth() / 72.0f) * dm.densityDpi * mScale;
    }

    public float getHeightOfPageAtCurrentScale(Page page) {
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        return (page.getHeight() / 72.0f) * dm.densityDpi * mScale;
    }

    public float getMinScale() {
        return mMinZoomScale;
    }

    /**
     * Static so that PageViewHolder, which holds no adapter reference, can compute the same inset.
     */
    public static int getPageInset(Context context) {
        // The page inset is a page margin, plus a page padding
        return context.getResources().getDimensionPixelOffset(R.dimen.page_margin) +
                context.getResources().getDimensionPixelOffset(R.dimen.page_padding);
    }

    // region TwoWayLayoutManager.ItemDimension: Used for estimated item height and width calculations for the page

    @Override
    public int getEstimatedHeightForItem(int position) {
        Page page = mPages.get(position);
        // Only the last page also gets an inset below it, so consecutive pages are separated by a
        // single inset.
        boolean addMarginToBottom = position == getItemCount() - 1;
        int height = (int) getHeightOfPageAtCurrentScale(page);
        int margin = getPageInset(mContext);
        // For example, a page 800 px high with a 40 px inset is estimated at 840 px, or 880 px if
        // it is the last page.
        return (height + margin + (addMarginToBottom ? margin : 0));
    }

    @Override
    public int getEstimatedWidthForItem(int position) {
        Page page = mPages.get(position);
        int width = (int) getWidthOfPageAtCurrentScale(page);
        int margin = getPageInset(mContext);
        // The inset is added on both the left and the right.
        return width + (margin * 2);
    }

    //endregion

    @Override
    public PageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.image_document_page, parent, false);
        return new PageViewHolder(v);
    }

    @Override
    public void onBindViewHolder(PageViewHolder holder, int position) {
        Page page = mPages.get(position);
        int w = (int) getWidthOfPageAtCurrentScale(page);
        int h = (int) getHeightOfPageAtCurrentScale(page);
        // The 1-based page number becomes the image's content description, and the last-page flag
        // adds the bottom inset, matching getEstimatedHeightForItem.
        holder.setImage(page.getUri(), w, h, position + 1, position == getItemCount() - 1, mEnvelope.getID().toString());
        // Wraps the outer listener so the adapter can keep its selection in step with the events
        // it forwards.
        holder.setTabs(mEnvelope, page, w, h, mSelectedRecipient, mSelectedTab, mMovingTab, new TabView.TabChangedListener() {
            @Override
            public void tabSelected(TabView tabView, Tab tab, Recipient recipient) {
                mTabChangedListener.tabSelected(tabView, tab, recipient);
                // A tab of a completed recipient is still reported to the listener but does not
                // become the adapter's selected tab.
                if (recipient.getStatus() != Recipient.Status.COMPLETED) {
                    setSelectedTab(tab);
                }
            }

            @Override
            public void tabMoveStarted(TabView tabView, Tab tab, Recipient recipient, PointF initialPos) {
                mTabChangedListener.tabMoveStarted(tabView, tab, recipient, initialPos);
            }

            @Override
            public void tabResizeStarted(TabView tabView, Tab tab, Recipient recipient, TabView.ResizeHandle type) {
                mTabChangedListener.tabResizeStarted(tabView, tab, recipient, type);
            }

            @Override
            public void tabDeleteClicked(TabView tabView, Tab tab, Recipient recipient) {
                // Clears the selection before forwarding the deletion, then rebinds again once the
                // listener has handled it so the rows reflect the removal.
                setSelectedTab(null);
                mTabChangedListener.tabDeleteClicked(tabView, tab, recipient);
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return mPages.size();
    }

    public Page getItem(int position) {
        return mPages.get(position);
    }

    /**
     * Returns -1 when the page is not in the list.
     */
    public int getItemPosition(Page page) {
        return mPages.indexOf(page);
    }

    public Tab getSelectedTab() {
        return mSelectedTab;
    }

    public void setSelectedTab(Tab tab) {
        mSelectedTab = tab;
        notifyDataSetChanged();
    }

    public Tab getMovingTab() {
        return mMovingTab;
    }

    public void setMovingTab(Tab tab) {
        mMovingTab = tab;
        notifyDataSetChanged();
    }

    /*
        Set the selected recipient.
        */
    public void setSelectedRecipient(Recipient selectedRecipient) {
        mSelectedRecipient = selectedRecipient;

        // Get rid of the selected tab if it is not in selected recipient's tabs
        if(mSelectedTab != null &&
                (mSelectedRecipient == null || !mSelectedRecipient.getTabs().contains(mSelectedTab))) {
            mSelectedTab = null;
        }

        // Get rid of the moving tab if it is not in selected recipient's tabs
        if(mMovingTab != null &&
                (mSelectedRecipient == null || !mSelectedRecipient.getTabs().contains(mMovingTab))) {
            mMovingTab = null;
        }
        // A single rebind covers the recipient change and both cleared tabs, whereas calling the
        // setters would notify once each.
        notifyDataSetChanged();
    }

    /**
     * The holder of a page view in the adapter.
     */
    public static class PageViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the TabView children; it is emptied and refilled on every bind.
         */
        private FrameLayout tabsContainer;
        private FrameLayout nonOverflowTabsContainer;
        private FrameLayout imageContainer;
        private TilingImageView tilingImage;

        public PageViewHolder(View itemView) {
            super(itemView);
            // The child views are looked up once per holder and reused across binds.
            this.tabsContainer = itemView.findViewById(R.id.page_tags);
            this.nonOverflowTabsContainer = itemView.findViewById(R.id.page_non_overflowing_tags);
            this.imageContainer = itemView.findViewById(R.id.page_image_container);
            this.tilingImage = itemView.findViewById(R.id.page_titling_image);
        }

        public void setImage(String uri, int w, int h, int tag, boolean isLast, String envelopeId) {
            // Set the dimensions of the image view to the size of the page
            this.tilingImage.setLayoutParams(new FrameLayout.LayoutParams(w, h));
            this.tilingImage.setImage(uri, w, h, envelopeId);

            // Set the dimensions of the outer tab frame layout to give the non-tab views
            // appropriate padding
            int margin = getPageInset(nonOverflowTabsContainer.getContext());
            // The bottom inset is added only for the last page; every page gets the inset on the
            // left, right and top.
            int bottom = isLast ? margin : 0;
            this.nonOverflowTabsContainer.
                    setLayoutParams(new FrameLayout.LayoutParams(w + (2 * margin),
                            h + (margin + bottom)));
            this.tabsContainer
                    .setLayoutParams(new FrameLayout.LayoutParams(
                            w * 10, h * 10));

            // The content description is the localized page string followed by the 1-based page
            // number.
            this.tilingImage.setContentDescription(nonOverflowTabsContainer.getContext().getString(R.string.General_Page) + " " + tag);
        }

        public void setTabs(Envelope envelope, Page page, int w, int h, Recipient selectedRecipient, Tab selectedTab, Tab movingTab, TabView.TabChangedListener tabClickListener) {
            // Holders are reused for different pages, so tabs from the previous bind must be
            // removed first.
            this.tabsContainer.removeAllViews();
            // The page's pixel bounds at the current scale, used to map tab model coordinates to
            // view coordinates.
            Rect rect = new Rect(0, 0, w, h);

            // Only show the taggable recipients if the envelope is being corrected
            List<? extends Recipient> recipients;
            if (envelope.getStatus() == Envelope.Status.CORRECT) {
                recipients = envelope.getCorrectTaggableRecipients();
            }
            else {
                // Otherwise, the tabs of every recipient are shown.
                recipients = envelope.getRecipients();
            }

            // Add all of the tabs in the page
            int inset = getPageInset(tilingImage.getContext());
            for (Recipient recipient : recipients) {
                // Only the selected recipient's tabs are created enabled; all others are shown but
                // disabled.
                boolean enableTabs = recipient.equals(selectedRecipient);
                for (Tab tab : recipient.getTabs()) {
                    // A tab belongs to this page only when both its document id and its page
                    // number match.
                    if (tab.getDocumentId() == page.getDocumentId() && tab.getPageNumber() == page.getNumber()) {
                        PointF pos = PageTabAdapter.getViewPointFromModelPoint(page, rect, tab.getLocation());
                        // Shifts the point by the page inset on both axes, matching the inset
                        // placed around the image.
                        pos.set(pos.x + inset, pos.y + inset);
                        // TabView.create takes the y coordinate before the x coordinate.
                        TabView tabHolder = TabView.create(imageContainer.getContext(), page, rect, tab, recipient,
                                pos.y, pos.x, enableTabs);
                        tabHolder.setTabChangeListener(tabClickListener);
                        // When no tab is selected, each view keeps the selected state it was
                        // created with.
                        if (selectedTab != null) {
                            tabHolder.setSelected(tab.equals(selectedTab));
                        }
                        // The tab being moved is hidden from the page, and every other tab is
                        // shown.
                        if (movingTab != null && tab.equals(movingTab)) {
                            tabHolder.setVisibility(View.GONE);
                        } else {
                            tabHolder.setVisibility(View.VISIBLE);
                        }
                        this.tabsContainer.addView(tabHolder);
                    }
                }
            }
        }

    }
}
