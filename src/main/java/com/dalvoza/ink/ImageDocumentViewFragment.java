/*
 * Shows every page of an envelope's paged documents in one two-way scrolling list and lets the
 * current recipient place, move, resize and delete tabs on those pages. A transparent drag
 * container lies over the list and receives each touch. It feeds every event to a pinch detector
 * and an auto-scroll helper, then hands it to the active controller in mController or forwards it
 * to the list. Controllers turn container points into a page plus a page-local point through
 * PageTabAdapter, and every placement ends in addTabToPageAtPoint. loadDocument needs both an
 * envelope and a recipient; it rebuilds the adapter, the zoom controller and the layout manager's
 * listeners.
 */
package com.dalvoza.ink;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import androidx.recyclerview.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.dalvoza.bizobj.Document;
import com.dalvoza.bizobj.Envelope;
import com.dalvoza.bizobj.Page;
import com.dalvoza.bizobj.PagedDocument;
import com.dalvoza.bizobj.Recipient;
import com.dalvoza.bizobj.Tab;
import com.dalvoza.bizobj.TabAccountSettings;
import com.dalvoza.bizobj.TempTab;
import com.dalvoza.common.RecyclerViewUtils;
import com.dalvoza.common.Triplet;
import com.dalvoza.ink.tagging.DocumentAdapter;
import com.dalvoza.ink.tagging.DocumentDragAutoScrollHelper;
import com.dalvoza.ink.tagging.TilingImageView;
import com.dalvoza.ink.tagging.TwoWayLayoutManager;
import com.dalvoza.ink.utils.DSUiUtils;
import com.dalvoza.popover.PopoverView;

import java.util.ArrayList;
import java.util.List;

/**
 * The Class ImageDocumentViewFragment.
 */
public class ImageDocumentViewFragment extends DocumentViewFragment<ImageDocumentViewFragment.IImageDocumentView>
{
    /**
     * Callbacks to the host. tabPlaced comes from addTabToPageAtPoint, tabRemoved from a tab's
     * delete control, and recipientSelected from selecting another recipient's tab.
     */
    public interface IImageDocumentView extends DocumentViewFragment.IDocumentView
    {
        /**
         * Called after the tab has been bound to a page, given a clamped location, added to the
         * envelope and selected.
         */
        void tabPlaced(ImageDocumentViewFragment view, Tab tab);

        /**
         * Called after the tab has been removed from the envelope and offered on the undo bar.
         */
        void tabRemoved(ImageDocumentViewFragment view, Tab tab);

        /**
         * Called only when the selected tab belongs to a recipient other than the current one
         * whose status is not COMPLETED.
         */
        void recipientSelected(ImageDocumentViewFragment view, Recipient recipient);

        void pageSelected(ImageDocumentViewFragment view, Page page);
    }

    // Constants
    /** The Constant TAG. */
    public static final String TAG = ImageDocumentViewFragment.class.getSimpleName();
    /**
     * The Bundle keys are prefixed with TAG so they stay distinct inside the shared saved-state
     * Bundle.
     */
    private static final String STATE_HAS_TAPPED = TAG + ".stateHasTapped";
    /**
     * Despite its name, this key stores the Page parcelable itself, not an index.
     */
    private static final String STATE_CURRENT_PAGE_INDEX = TAG + ".stateCurrentPageIndex";

    /**
     * Written by the scroll listener. The touch handler ignores taps while the list is dragged,
     * and tile updates wait until it reads IDLE.
     */
    private int mScrollState = RecyclerView.SCROLL_STATE_IDLE;
    /**
     * Held so that onDestroyView can remove the same listener instance it added.
     */
    private RecyclerView.OnScrollListener mScrollListener;

    // Tag members
    private int mTouchSlop;

    /** The m tab account settings. */
    private TabAccountSettings mTabAccountSettings;

    /** The m document view. */
    private RecyclerView mDocumentView;
    /**
     * Enabled by MoveController only while a floating tab is dragged. ZoomController also uses it
     * to scroll the list by the zoom drift.
     */
    private DocumentDragAutoScrollHelper mDragAutoScrollHelper;
    /**
     * Set by scrollToPage or restored from saved state, and written back in onSaveInstanceState.
     */
    private Page mCurrentPage;
    /**
     * Recreated in each loadDocument, so it is null until a document has loaded. The drag
     * container's touch listener and updateTilingImage both dereference it.
     */
    private ZoomController mZoomController;

    /**
     * Hint shown when the envelope has pages but no tabs and the user has not yet touched the
     * document. Any touch hides it.
     */
    private FrameLayout mToolTip;

    /**
     * Overlay that receives every touch and hosts the floating TabView during a move or resize.
     */
    private FrameLayout mDragContainer;

    /**
     * Popover of tab-type buttons. A tap on a page with no tab selected toggles it.
     */
    private PopoverView mPalette;
    private UndoBarController mUndoBarController;
    /**
     * Set on the first touch and saved across recreation. Once true, loadDocument never shows the
     * hint again.
     */
    private boolean mHasTapped;
    /**
     * The controller of the gesture in progress. It is replaced when a gesture starts and set to
     * null when a gesture's end is not handled or a palette placement completes.
     */
    private PageTouchController mController;
    /**
     * Header of the palette. setRecipient fills it with the recipient's name.
     */
    private TextView mPaletteTitle;

    /**
     * Instantiates a new image document view fragment.
     */
    public ImageDocumentViewFragment()
    {
        // Passes the callback interface type to the base fragment.
        super(IImageDocumentView.class);
    }
    /**
     * Maps palette button ids to tab types. mPaletteClick gets null for any unmapped id and then
     * places nothing.
     */
    private static final SparseArray<Tab.Type> PALETTE_TAB_TYPES;
    static
    {
        PALETTE_TAB_TYPES = new SparseArray<Tab.Type>();
        PALETTE_TAB_TYPES.append(R.id.palette_signature, Tab.Type.Signature);
        PALETTE_TAB_TYPES.append(R.id.palette_initials, Tab.Type.Initials);
        PALETTE_TAB_TYPES.append(R.id.palette_name, Tab.Type.Name);
        PALETTE_TAB_TYPES.append(R.id.palette_company, Tab.Type.Company);
        PALETTE_TAB_TYPES.append(R.id.palette_title, Tab.Type.Title);
        PALETTE_TAB_TYPES.append(R.id.palette_text_field, Tab.Type.Text);
        PALETTE_TAB_TYPES.append(R.id.palette_checkmark, Tab.Type.Checkbox);
        PALETTE_TAB_TYPES.append(R.id.palette_date_signed, Tab.Type.DateSigned);

    }
    /**
     * The Class PaletteController.
     */
    private class PaletteController extends PageTouchController
    {
        /**
         * Shadows the fragment's field of the same name. This one is the popover passed to the
         * constructor.
         */
        private PopoverView mPalette;

        /**
         * Instantiates a new palette controller.
         *
         * @param listView
         *            the list view
         * @param initialTouch
         *            the initial touch
         * @param palette
         *            the palette
         */
        public PaletteController(RecyclerView listView, PointF initialTouch,
                PopoverView palette)
        {
            // The base constructor records the press as the current touch, so mPageTabAdapter
            // holds the page under the ACTION_DOWN point.
            super(listView, initialTouch);
            mPalette = palette;
        }

        @Override
        public boolean didHandleMove(PointF point)
        {
            // Any move hides the palette. Returning false lets the touch handler go on forwarding
            // the move to the list, so it scrolls.
            hidePalette();

            return false;
        }

        @Override
        public boolean didHandleEnd(PointF point)
        {
            // update shifts the press's adapter and point into the "last" fields, so the checks
            // below compare the release against the press.
            update(point);
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();
            // A tap means the release is within touch slop of the press and the press landed on a
            // page. Otherwise this returns false and the touch handler clears mController.
            if (this.touchWithinLastTouchSlop(point) && mLastPageTabAdapter != null)
            {
                // With no tab selected the tap toggles the palette. With a tab selected the tap
                // only deselects it.
                if (pageAdapter.getSelectedTab() == null)
                {
                    if (!mPalette.isVisible())
                    {
                        // The popover is anchored at the release point, moved down by the action
                        // bar height dimension.
                        int heightOffset = getActivity().getResources().getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material);
                        mPalette.showView(new android.graphics.Point((int) point.x, ((int) point.y + heightOffset)));
                    }
                    else
                    {
                        hidePalette();
                    }
                }
                else
                {
                    pageAdapter.setSelectedTab(null);
                }

                // Returning true keeps this controller in mController, and mPaletteClick later
                // reads its mPageTabAdapter to know which page and point to place on.
                return true;
            }
            return false;
        }
    }

    /**
     * Hide palette.
     */
    private void hidePalette()
    {
        // Guards hideView so it is called only while the popover is showing.
        if (mPalette.isVisible())
        {
            mPalette.hideView();
        }
    }

    /**
     * The Class ZoomController.
     */
    private class ZoomController extends PageTouchController
    {
        /**
         * Content coordinates (view point plus scroll offsets) of the focus from the last
         * scaleOrigin call. It starts at (0,0).
         */
        private PointF mZoomOrigin = new PointF(0,0);
        private ScaleGestureDetector mZoomDetector = new ScaleGestureDetector(
                getActivity(), new ScaleGestureDetector.SimpleOnScaleGestureListener()
                {
                    @Override
                    public boolean onScale(ScaleGestureDetector detector)
                    {
                        // Dampen the effect of the detector's scale factor
                        final float DIVISOR = 10f;
                        float totalScale = 1f + (detector.getScaleFactor() - 1f)/DIVISOR;
                        float originX = detector.getFocusX();
                        float originY = detector.getFocusY();
                        PointF originInViewRect = new PointF(originX, originY);
                        performZoom(originInViewRect, totalScale);
                        return false;
                    }
                });

        /**
         * Instantiates a new zoom controller.
         *
         * @param listView
         *            the list view
         */
        public ZoomController(RecyclerView listView)
        {
            // Built without an initial touch. Its page adapters are set by the scaleOrigin calls
            // in performZoom.
            super(listView, null);
        }

        /**
         * Record zoom motion event.
         *
         * @param event
         *            the event
         */
        public void recordZoomMotionEvent(MotionEvent event)
        {
            // Must receive every event of the container. The touch listener calls it first, before
            // any early return.
            mZoomDetector.onTouchEvent(event);
        }

        /**
         * Checks if is in progress.
         *
         * @return true, if is in progress
         */
        public boolean isInProgress()
        {
            // updateTilingImage checks this to hold back tile updates while a pinch runs.
            return mZoomDetector.isInProgress();
        }

        /**
         * Perform zoom.
         *
         * @param origin
         *            the origin
         * @param scale
         *            the scale
         */
        public void performZoom(PointF origin, float scale)
        {
            // The first scaleOrigin call, with factor 1, records the focus in content coordinates
            // and resolves the page under it before the scale changes.
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();
            scaleOrigin(origin, 1);
            float oldScale = pageAdapter.getScale();

            // zoomChange applies the requested factor. The actual change is measured from the
            // scale it returns rather than assumed.
            float newScale = pageAdapter.zoomChange(scale);


            // The ratio of new to old scale is the factor the content really grew by, which can
            // differ from the requested scale.
            float scaleFactor = newScale / oldScale;

            // Called again with the same point and scroll offsets, it returns how far the content
            // under the focus moved. With margin 10, origin x 110 and factor 1.5:
            // (110-10)*1.5+10-110 = 50, so the list scrolls 50 px right to keep that content under
            // the fingers.
            PointF originDrift = scaleOrigin(origin, scaleFactor);
            // When zoomChange left the scale unchanged the drift is zero, so no scroll is issued.
            if (scaleFactor != 1)
            {
                // The casts to int drop the fractional part of the drift.
                mDragAutoScrollHelper.scrollTargetBy((int) originDrift.x, (int) originDrift.y);
            }
        }

        @Override
        protected boolean shouldUseClosestPage()
        {
            // Lets a pinch focused between pages or in margins still resolve to the nearest page,
            // which scaleOrigin needs for mPageTabAdapter.
            return true;
        }

        private PointF scaleOrigin(PointF point, float scale)
        {
            update(point);
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();
            TwoWayLayoutManager layoutManager = (TwoWayLayoutManager)mListView.getLayoutManager();
            // The null state argument is passed straight through, so TwoWayLayoutManager's
            // implementation must accept it.
            int topOffset = layoutManager.computeVerticalScrollOffset(null);
            int leftOffset = layoutManager.computeHorizontalScrollOffset(null);
            PointF newZoomOrigin = new PointF(point.x + leftOffset, point.y + topOffset);
            // The page's adapter position is used as the number of insets above it. Those insets
            // are added back unscaled in the y drift.
            int numPagesAboveMe = pageAdapter.getItemPosition(mPageTabAdapter.getPage());
            int marginSize = DocumentAdapter.getPageInset(getActivity());
            // Only the part of the origin beyond the unscaled margins is multiplied. The general
            // form is drift = (O - m)(s - 1), and the y axis uses m times the pages above.
            PointF originDrift =
                new PointF(
                    (mZoomOrigin.x - marginSize) * scale + marginSize - newZoomOrigin.x,
                    (mZoomOrigin.y - marginSize * numPagesAboveMe) * scale + marginSize * numPagesAboveMe - newZoomOrigin.y
                    );
            mZoomOrigin = newZoomOrigin;
            return originDrift;
        }

        /**
         * Pinch handling runs only through recordZoomMotionEvent, so this claims no move.
         */
        @Override
        public boolean didHandleMove(PointF point)
        {
            // Do nothing. Handled in onTouch
            return false;
        }

        /**
         * Returns false, so the touch handler would clear this controller on release.
         */
        @Override
        public boolean didHandleEnd(PointF point)
        {
         // Do nothing. Handled in onTouch
            return false;
        }
    }

    /**
     * The Class PageTouchController.
     */
    public abstract class PageTouchController
    {
        /**
         * The list whose visible children are hit-tested. Child i is taken to be adapter position
         * firstVisible + i.
         */
        protected final RecyclerView mListView;

        /**
         * Previous touch in drag-container coordinates. update sets it from mViewTouch.
         */
        protected PointF mLastViewTouch;
        /**
         * Current touch in drag-container coordinates.
         */
        protected PointF mViewTouch;

        /** The m page tab adapter. */
        protected PageTabAdapter mPageTabAdapter;
        /**
         * The page resolution for the previous touch. ResizeController takes the difference
         * between its model point and the current one.
         */
        protected PageTabAdapter mLastPageTabAdapter;

        /**
         * Instantiates a new page touch controller.
         *
         * @param listView
         *            the list view
         * @param initialTouch
         *            the initial touch
         */
        public PageTouchController(RecyclerView listView,
                PointF initialTouch)
        {
            mListView = listView;
            // A null initial touch leaves all touch and adapter fields null.
            update(initialTouch);
        }

        /**
         * Null points are ignored, so the previous state is kept untouched.
         */
        protected void update(PointF point)
        {
            if (point != null)
            {
                mLastViewTouch = mViewTouch;
                mLastPageTabAdapter = mPageTabAdapter;
                mViewTouch = point;
                mPageTabAdapter = createPageTabAdapterUsingTouch(point);
            }
        }

        /**
         * When a tab is given, the match comes from the tab's own page, so a resize never moves to
         * another page. Otherwise, if the touch missed every page, it retries with the current x
         * and last y, then the last x and current y, then the last touch. This lets a drag that
         * slides off one edge keep following the other axis. mLastViewTouch must be non-null when
         * these retries run.
         */
        protected void updateToClosestPage(Tab tab)
        {
            // When tab is non-null this result is overwritten just below.
            mPageTabAdapter = createPageTabAdapterUsingTouch(mViewTouch);
            if (tab != null)
            {
                mPageTabAdapter = createPageTabAdapterForResize(tab);
            }
            else if (mPageTabAdapter == null)
            {
                PointF correctLocation = new PointF(mViewTouch.x, mLastViewTouch.y);
                mPageTabAdapter = createPageTabAdapterUsingTouch(correctLocation);

                if (mPageTabAdapter == null)
                {
                    correctLocation = new PointF(mLastViewTouch.x, mViewTouch.y);
                    mPageTabAdapter = createPageTabAdapterUsingTouch(correctLocation);

                    if (mPageTabAdapter == null)
                    {
                        correctLocation = mLastViewTouch;
                        mPageTabAdapter = createPageTabAdapterUsingTouch(correctLocation);
                    }
                }

                // The last location tried becomes the current touch even if it still found no
                // page, so the next update records this corrected point as "last".
                mViewTouch = correctLocation;
            }
        }

        /**
         * Scans the visible children for the one showing the tab's document and page number. The
         * container touch point is passed unchanged, not made page-local. Returns null when that
         * page is not laid out.
         */
        private PageTabAdapter createPageTabAdapterForResize(Tab tab)
        {
            PageTabAdapter pageTabAdapter = null;
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();

            TwoWayLayoutManager layoutManager = (TwoWayLayoutManager)mListView.getLayoutManager();
            Integer pageNum = layoutManager.getFirstVisiblePosition();

            PointF point = new PointF(mViewTouch.x, mViewTouch.y);
            for(int i = 0; i < mListView.getChildCount(); i++)
            {
                View pageView = mListView.getChildAt(i);
                com.dalvoza.bizobj.Page page = pageAdapter.getItem(pageNum);
                if (page.getDocumentId() == tab.getDocumentId() && page.getNumber() == tab.getPageNumber())
                {
                    // The rect is the page's on-screen size at the current zoom, with its origin
                    // at 0,0.
                    Rect pageViewRect = new Rect(0, 0,
                            (int)pageAdapter.getWidthOfPageAtCurrentScale(page),
                            (int)pageAdapter.getHeightOfPageAtCurrentScale(page));
                    pageTabAdapter = new PageTabAdapter(page, pageViewRect, point, pageView);
                    break;
                }
                pageNum++;
            }
            return pageTabAdapter;
        }

        /**
         * Creates the page tab adapter using touch.
         *
         * @param original
         *            the point
         * @return the page tab adapter
         */
        protected PageTabAdapter createPageTabAdapterUsingTouch(PointF original)
        {
            // Hit-tests the point against each visible child's bounds, shifted by the page inset.
            // The first hit is converted to page-local coordinates. For a child at left 0, top
            // 500, inset 16, x runs over [16, 16+width) and y over [516, 516+height), so (100,
            // 600) becomes (84, 84).
            PageTabAdapter pageTabAdapter = null;
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();

            TwoWayLayoutManager layoutManager = (TwoWayLayoutManager)mListView.getLayoutManager();
            Integer pageNum = layoutManager.getFirstVisiblePosition();

            // Works on a copy so the caller's point is not shifted.
            PointF point = new PointF(original.x, original.y);
            int pageInset = DocumentAdapter.getPageInset(mListView.getContext());
            // Tracks the nearest page as distance, view and page. MAX_VALUE means no page has been
            // measured yet.
            Triplet<Double, View, Page> closestPageHit =
                    Triplet.make(Double.MAX_VALUE, null, null);

            for(int i = 0; i < mListView.getChildCount(); i++)
            {
                View pageView = mListView.getChildAt(i);
                // The bounds keep the child's full width and height and only shift its origin by
                // the inset.
                int upperBound = pageView.getTop() + pageInset;
                int lowerBound = upperBound + pageView.getHeight();
                int leftBound = pageView.getLeft() + pageInset;
                int rightBound = leftBound + pageView.getWidth();

                if (point.x >= leftBound && point.x < rightBound &&
                    point.y >= upperBound && point.y < lowerBound)
                {
                    point.x -= leftBound;
                    point.y -= upperBound;
                    Page page = pageAdapter.getItem(pageNum);
                    Rect pageViewRect = new Rect(0, 0,
                            (int)pageAdapter.getWidthOfPageAtCurrentScale(page),
                            (int)pageAdapter.getHeightOfPageAtCurrentScale(page));
                    pageTabAdapter = new PageTabAdapter(page, pageViewRect, point, pageView);
                    break;
                }
                else if (shouldUseClosestPage())
                {
                    // xdif is negative when the point lies within the horizontal bounds. Math.max
                    // below turns that into zero.
                    float xdif;
                    if (point.x < leftBound)
                    {
                        xdif = leftBound - point.x;
                    }
                    else
                    {
                        xdif = point.x - rightBound;
                    }
                    // Straight-line distance from the point to the page's bounds. On an axis where
                    // the point falls inside the bounds, that component is zero.
                    double distanceFromPage =
                            Math.hypot(
                                Math.max(0, xdif),
                                Math.max(0, (point.y < upperBound ? upperBound - point.y : point.y - lowerBound))
                            );
                    // The strict comparison keeps the earlier child when two distances tie.
                    if (distanceFromPage < closestPageHit.a)
                    {
                        closestPageHit.a = distanceFromPage;
                        closestPageHit.b = pageView;
                        closestPageHit.c = pageAdapter.getItem(pageNum);
                    }
                }

                pageNum++;
            }

            // Falls back to the nearest page only when nothing was hit directly and at least one
            // child was measured. With no children the result is null.
            if (shouldUseClosestPage() && pageTabAdapter == null && closestPageHit.a != Double.MAX_VALUE)
            {
                // Use the closest page
                View pageView = closestPageHit.b;
                int upperBound = pageView.getTop() + pageInset;
                int lowerBound = upperBound + pageView.getHeight();
                int leftBound = pageView.getLeft() + pageInset;
                int rightBound = leftBound + pageView.getWidth();

                // Each axis snaps to an edge: the near edge if the point lies before the page,
                // otherwise the far edge, including when the point was inside that axis's range.
                // With bounds y 516 to 1516 and y 1600, the local y becomes 1000.
                point.x = point.x < leftBound ? leftBound : rightBound;
                point.y = point.y < upperBound ? upperBound : lowerBound;
                point.x -= leftBound;
                point.y -= upperBound;
                Page page = closestPageHit.c;
                Rect pageViewRect = new Rect(0, 0,
                        (int)pageAdapter.getWidthOfPageAtCurrentScale(page),
                        (int)pageAdapter.getHeightOfPageAtCurrentScale(page));
                pageTabAdapter = new PageTabAdapter(page, pageViewRect, point, pageView);
            }

            return pageTabAdapter;
        }

        /**
         * Off by default. Only ZoomController overrides it, so move and palette lookups off any
         * page return null.
         */
        protected boolean shouldUseClosestPage()
        {
            return false;
        }

        /**
         * Did handle move.
         *
         * @param point
         *            the point
         * @return true, if successful
         */
        public abstract boolean didHandleMove(PointF point);

        /**
         * Did handle end.
         *
         * @param point
         *            the point
         * @return true, if successful
         */
        public abstract boolean didHandleEnd(PointF point);

        /**
         * Touch within tap slop.
         *
         * @param point
         *            the point
         * @return true, if successful
         */
        protected boolean touchWithinLastTouchSlop(PointF point)
        {
            // Compares with the previous update, not a fixed gesture start, so it measures only
            // the distance between the last two touches. mTouchSlop is the density-scaled slop
            // read in onCreateView.
            return Math.abs(mLastViewTouch.x - point.x) < mTouchSlop &&
            Math.abs(mLastViewTouch.y - point.y) < mTouchSlop;
        }

    }

    /**
     * The Class MoveController.
     */
    private class MoveController extends PageTouchController
    {
        /**
         * False until the first handled move lifts the tab out of the envelope into the drag
         * container.
         */
        boolean mAdded;
        Tab mTab;
        TabView mTabView;
        /**
         * Where the finger grabbed the tab, as passed from tabMoveStarted. It keeps the grab point
         * under the finger while dragging and on the drop.
         */
        PointF mTouchOffsetPercent;

        public MoveController(RecyclerView listView,
                PointF initialTouch, Tab tab, TabView tabView, PointF touchOffsetPercent)
        {
            // The adapter callback passes (0,0) as the initial touch. The ACTION_DOWN that follows
            // goes through update.
            super(listView, initialTouch);
            mTab = tab;
            mTabView = tabView;
            mTouchOffsetPercent = touchOffsetPercent;
        }

        @Override
        public boolean didHandleMove(PointF point)
        {
            update(point);
            // Resolves the page with the edge-sliding retries, so a drag slightly off a page still
            // tracks along it.
            updateToClosestPage(null);

            // With no page found it returns false, and the touch handler forwards the move to the
            // list instead.
            if (mPageTabAdapter == null)
            {
                return false;
            }
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();
            int pageInset = DocumentAdapter.getPageInset(mListView.getContext());

            // Page-local view position of the tab's top-left corner. It is then shifted by the
            // page view's position and the inset into drag-container coordinates.
            PointF drawTabAt = mPageTabAdapter.getViewPointInPageWithPercentOffset(mTab, mTouchOffsetPercent);
            drawTabAt.x += (float) (mPageTabAdapter.getPageView().getLeft() + pageInset);
            drawTabAt.y += (float) (mPageTabAdapter.getPageView().getTop() + pageInset);

            if (!mAdded)
            {
                // The first move removes the tab from the envelope and clears the selection, and a
                // floating copy is drawn in the container instead. didHandleEnd adds the tab back
                // or offers undo.
                getEnvelope().removeTab(mTab);
                pageAdapter.setSelectedTab(null);

                mTabView = TabView.create(
                        mDragContainer.getContext(),
                        mPageTabAdapter.getPage(),
                        mPageTabAdapter.getPageViewRect(),
                        mTab,
                        getRecipient(),
                        drawTabAt.y,
                        drawTabAt.x,
                        true);
                mTabView.setSelected(true);
                // Clears any view left from an earlier gesture before adding the new floating tab.
                mDragContainer.removeAllViews();
                mDragContainer.addView(mTabView);
                mAdded = true;
            }
            else
            {
                mTabView.setPosition(
                        drawTabAt.y,
                        drawTabAt.x,
                        mPageTabAdapter.getPage(),
                        mPageTabAdapter.getPageViewRect());
                // setPosition alone does not move the view on screen, so the container is asked to
                // lay out again.
                mDragContainer.requestLayout();
            }

            // Auto-scroll runs only while a floating tab is being dragged. didHandleEnd turns it
            // off.
            mDragAutoScrollHelper.setEnabled(true);
            // Returning true makes the touch handler return before forwarding, so the finger drags
            // the tab rather than scrolling the list.
            return true;
        }

        @Override
        public boolean didHandleEnd(PointF point)
        {
            update(point);
            updateToClosestPage(null);

            if (mPageTabAdapter != null)
            {
                // Model point of the drop, corrected by the grab offset, so the tab lands where it
                // was drawn.
                PointF offsetPoint = mPageTabAdapter.getModelPointInPageWithPercentOffset(mTab, mTouchOffsetPercent);

                // This adds the tab back, selects it and notifies the host.
                addTabToPageAtPoint(mTab, mPageTabAdapter.getPage(), offsetPoint);
            }
            else
            {
                // The drop lay off every page, even after the retries. The tab stays out of the
                // envelope, and the undo bar's onUndo can add it back.
                mUndoBarController.showUndoBar(false,
                        getString(R.string.Tagging_FieldDeleted),
                        mTab);
            }
            mDragContainer.removeAllViews();
            mDragAutoScrollHelper.setEnabled(false);
            // Returning false makes the touch handler clear mController, which ends the drag.
            return false;
        }

        /**
         * When the last two touches resolved to different pages, it shrinks each dimension of the
         * tab to at most the new page's. It does nothing if either page is unresolved or both are
         * the same.
         */
        private void fitTabToNewPage()
        {
            if (mPageTabAdapter != null && mLastPageTabAdapter != null)
            {
                if (mPageTabAdapter.getPage().equals(mLastPageTabAdapter.getPage()))
                {
                    // Didn't move to a different page
                    return;
                }
                else
                {
                    Page page = mPageTabAdapter.getPage();
                    double width = Math.min(page.getWidth(), mTab.getWidth());
                    double height = Math.min(mTab.getHeight(), page.getHeight());
                    mTab.setSize(width, height);

                    mTabView.updateForTab(mTab);
                }
            }
        }
    }

    /**
     * Adds the tab to page at point.
     *
     * @param tab
     *            the tab
     * @param page
     *            the page
     * @param point
     *            the point
     */
    private void addTabToPageAtPoint(Tab tab, Page page, PointF point)
    {
        // The tab is bound to its page before its location is set and before it is added, so the
        // envelope gets a tab already tied to a page.
        tab.setPageNumber(page.getNumber());
        tab.setDocumentId(page.getDocumentId());

        // Clamping keeps the tab inside the page where it fits.
        tab.setLocation(getNonOverflowingTabPoint(tab, page, point));

        getEnvelope().addTab(tab, this.getRecipient());
        DocumentAdapter pageAdapter = (DocumentAdapter)mDocumentView.getAdapter();
        pageAdapter.setSelectedTab(tab);
        // The host is notified last, after the tab is in the envelope and selected.
        getInterface().tabPlaced(this, tab);
    }

    /**
     * Takes the point that the tab is trying to be put in, and tries to fit it within the page
     */
    private PointF getNonOverflowingTabPoint(Tab tab, Page page, PointF point)
    {
        // Shifts the point left or up by any overflow, then clamps at 0, so a tab larger than the
        // page starts at 0 and still overflows. For page width 600, tab width 100 and x 550, the
        // overflow is (int)(650-600) = 50, so x becomes 500. The int cast drops fractions.
        int offsetDueToWidth = Math.max(0, (int) (point.x + tab.getWidth() - page.getWidth()));
        int offsetDueToHeight = Math.max(0, (int) (point.y + tab.getHeight() - page.getHeight()));
        return new PointF(Math.max(0, point.x - offsetDueToWidth),
                          Math.max(0, point.y - offsetDueToHeight));
    }

    // Lifecycle Methods

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // On first creation nothing is restored, so the hint may show and no page is remembered.
        if (savedInstanceState != null)
        {
            mHasTapped = savedInstanceState.getBoolean(STATE_HAS_TAPPED);
            mCurrentPage = savedInstanceState.getParcelable(STATE_CURRENT_PAGE_INDEX);
        }
        else
        {
            mHasTapped = false;
            mCurrentPage = null;
        }
    }

    /**
     * Sets the tab account settings.
     *
     * @param tas
     *            the new tab account settings
     */
    public void setTabAccountSettings(TabAccountSettings tas)
    {
        // It may run before or after onCreateView. Before it, onCreateView reads the stored
        // settings. After it, the checkbox button is toggled here, and INVISIBLE keeps its space
        // in the palette layout.
        mTabAccountSettings = tas;

        if (mPalette != null)
        {
            if (mTabAccountSettings != null && mTabAccountSettings.isCheckboxTabsEnabled())
            {
                mPalette.findViewById(R.id.palette_checkmark).setVisibility(View.VISIBLE);
            }
            else
            {
                mPalette.findViewById(R.id.palette_checkmark).setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_image_document_view, container, false);
        // The list of pages that the controllers hit-test and forward touches to.
        mDocumentView = view.findViewById(R.id.image_document_list);

        mScrollListener = new RecyclerView.OnScrollListener()
        {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView,
                    int newState)
            {
                // Only the state is kept. The touch handler and updateTilingImage read it.
                mScrollState = newState;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy)
            {
                // Do nothing
            }
        };

        // The layout manager is set here because loadDocument and the controllers cast
        // getLayoutManager to TwoWayLayoutManager.
        TwoWayLayoutManager layoutManager = new TwoWayLayoutManager();
        mDocumentView.setLayoutManager(layoutManager);
        mDocumentView.addOnScrollListener(mScrollListener);
        mDragAutoScrollHelper = new DocumentDragAutoScrollHelper(mDocumentView);

        mToolTip = view.findViewById(R.id.tool_tip_frame);

        mUndoBarController = new UndoBarController(
                view.findViewById(R.id.undobar),
                new UndoBarController.UndoListener() {
                    @Override
                    public void onUndo(Parcelable token) {
                        // Only Tab tokens are restored. Each is added back for the current
                        // recipient and selected.
                        if (token instanceof Tab)
                        {
                            getEnvelope().addTab((Tab)token, getRecipient());
                            DocumentAdapter pageAdapter = (DocumentAdapter)mDocumentView.getAdapter();
                            pageAdapter.setSelectedTab((Tab)token);
                        }
                    }
                });
        if (savedInstanceState != null)
        {
            // Restores the undo bar and its pending token after recreation.
            mUndoBarController.onRestoreInstanceState(savedInstanceState);
        }
        ViewConfiguration vc = ViewConfiguration.get(getActivity());
        // The touch slop is scaled for screen density and is the threshold in
        // touchWithinLastTouchSlop.
        this.mTouchSlop = vc.getScaledTouchSlop();

        mDragContainer = view.findViewById(R.id.image_document_drag);

        mDragContainer.setOnTouchListener(new View.OnTouchListener()
        {
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // Once the user touches the document, the help prompt should never come back.
                mHasTapped = true;
                // The zoom detector and auto-scroll helper see every event before any early
                // return.
                mZoomController.recordZoomMotionEvent(event);
                mDragAutoScrollHelper.onTouch(mDocumentView, event);
                PointF pointFromEvent = new PointF(event.getX(), event.getY());
                // A move claimed by a MoveController or ResizeController (a subclass) is consumed
                // without reaching the list.
                if (event.getAction() == MotionEvent.ACTION_MOVE &&
                        mController != null && mController instanceof MoveController && mController.didHandleMove(pointFromEvent))
                {
                    // Was handled. Don't bother scrolling
                    return true;
                }
                // Every other event is forwarded to the list, so it scrolls and flings under the
                // overlay.
                mDocumentView.dispatchTouchEvent(event);
                if (mToolTip != null)
                {
                    mToolTip.setVisibility(View.GONE);
                }

                // While the palette is open any event only closes it and returns false, leaving
                // mController as it was.
                if (mPalette.isVisible())
                {
                    hidePalette();
                    return false;
                }
                else
                {
                    if (mUndoBarController != null)
                    {
                        mUndoBarController.hideUndoBar(false);
                    }
                }

                // While the user is dragging the list, taps are ignored. IDLE or SETTLING still
                // allow a tap, so touching a settling list can open the palette.
                if (mScrollState != RecyclerView.SCROLL_STATE_IDLE && mScrollState != RecyclerView.SCROLL_STATE_SETTLING)
                {
                    return false;
                }
                else
                {
                    // The full action value is compared, so pointer-indexed actions do not match
                    // these cases.
                    if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL)
                    {
                        // We either completed the drag of a tab or released after pressing on a page
                        if (mController != null && mController.didHandleEnd(pointFromEvent))
                        {
                            // The controller handled the release (palette shown or hidden, or tab
                            // deselected), so it is kept for mPaletteClick.
                            return true;
                        }
                        else
                        {
                            // The end was not handled, so the gesture's controller is discarded.
                            mController = null;
                        }
                    }

                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                    {
                        // ACTION_DOWN with no controller starts a palette gesture. If a controller
                        // already exists, such as one made by tabMoveStarted or tabResizeStarted,
                        // it takes the press point.
                        if (mController == null)
                        {
                            mController = new PaletteController(mDocumentView, pointFromEvent, mPalette);
                        }
                        else
                        {
                            mController.update(pointFromEvent);
                        }
                    }
                    else
                    {
                        // Only ACTION_DOWN is consumed on this path. Other events return false
                        // after reaching the list.
                        return false;
                    }
                    // Consuming ACTION_DOWN is what makes Android deliver the rest of the gesture
                    // to this container.
                    return true;
                }
            }
        });

        // The checkbox button is made visible here only when the settings allow it.
        // setTabAccountSettings adjusts it later.
        mPalette = new PopoverView(getActivity(), R.layout.tagging_palette_buttons);
        if (mTabAccountSettings != null && mTabAccountSettings.isCheckboxTabsEnabled())
        {
            mPalette.findViewById(R.id.palette_checkmark).setVisibility(View.VISIBLE);
        }
        // All eight buttons share one listener. The tab type comes from PALETTE_TAB_TYPES by the
        // clicked view's id.
        mPalette.findViewById(R.id.palette_initials).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_company).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_title).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_text_field).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_checkmark).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_signature).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_name).setOnClickListener(mPaletteClick);
        mPalette.findViewById(R.id.palette_date_signed).setOnClickListener(mPaletteClick);
        mPaletteTitle = ((TextView) mPalette.findViewById(R.id.tagging_palette_title));
        DSUiUtils.setRobotoMediumTypeface(getActivity(), mPaletteTitle);

        // Posted, so it runs after the view returned here has been attached and laid out.
        this.updateDragContainerLayout();
        return view;
    }

    private View.OnClickListener mPaletteClick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Places a tab of the chosen type on the page and at the point held by the controller
            // of the tap that opened the palette.
            hidePalette();
            // Place a tab of the chosen type on the touched page
            Tab.Type type = PALETTE_TAB_TYPES.get(v.getId());
            // Places nothing if there is no tap context, the tap resolved no page, or the id has
            // no mapped type.
            if (mController == null || mController.mPageTabAdapter == null || type == null)
            {
                return;
            }
            Tab tab = new TempTab();
            tab.setType(type);
            // Half of the tab's size is passed as the offset to getModelPointInPage, read after
            // setType.
            PointF modelizedOffset = new PointF((float)tab.getWidth() / 2, (float)tab.getHeight() / 2);
            PointF modelLocation = mController.mPageTabAdapter.getModelPointInPage(modelizedOffset);
            addTabToPageAtPoint(tab, mController.mPageTabAdapter.getPage(), modelLocation);
            // Clears the controller so the next press starts a fresh palette gesture.
            mController = null;
        }
    };

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putBoolean(STATE_HAS_TAPPED, mHasTapped);
        outState.putParcelable(STATE_CURRENT_PAGE_INDEX, mCurrentPage);
        // The undo bar's state goes into the same Bundle, next to this fragment's keys.
        mUndoBarController.onSaveInstanceState(outState);
    }


    public Page getMostVisiblePageItem()
    {
        // Finds the child with the largest visible share, maps it to its adapter position, and
        // returns that page.
        return ((DocumentAdapter)mDocumentView.getAdapter()).getItem(
                mDocumentView.getChildPosition(RecyclerViewUtils.
                        getViewWithMostPercentageShowing(mDocumentView)));
    }

    /**
     * Sets the envelope.
     *
     * @param envelope
     *            the envelope
     */
    // Data Methods
    @Override
    public void setEnvelope(Envelope envelope)
    {
        super.setEnvelope(envelope);
        // Every new envelope rebuilds the adapter. loadDocument does nothing until a recipient is
        // also set.
        loadDocument();
    }

    /**
     * Sets the recipient.
     *
     * @param recipient
     *            the new recipient
     */
    @Override
    public void setRecipient(Recipient recipient)
    {
        super.setRecipient(recipient);
        // Changing recipient drops any pending undo so it cannot restore a tab under the new
        // recipient.
        if (mUndoBarController != null)
        {
            mUndoBarController.hideUndoBar(false);
        }
        // With an adapter in place only the selected recipient changes. Otherwise this tries a
        // full load, which needs the envelope too.
        if (mDocumentView.getAdapter() != null && mDocumentView.getAdapter() instanceof DocumentAdapter)
        {
            DocumentAdapter pageAdapter = (DocumentAdapter)mDocumentView.getAdapter();
            pageAdapter.setSelectedRecipient(recipient);
        }
        else
        {
            loadDocument();
        }

        // A null recipient leaves the palette title as it was.
        if (recipient != null)
        {
            mPaletteTitle.setText(getString(R.string.Tagging_SelectAFieldForX, recipient.getName()));
            mPaletteTitle.setVisibility(View.VISIBLE);
        }

    }

    @Override
    void deleteCachedFiles()
    {
        // Nothing to delete
    }

    @Override
    public void onResume()
    {
        super.onResume();
        // Loads only when no adapter is set, so coming back to the fragment keeps the existing
        // adapter, zoom and scroll.
        if (mDocumentView.getAdapter() == null)
        {
            loadDocument();
        }
    }

    @Override
    public void onDestroyView()
    {
        // Removes the same listener instance added in onCreateView.
        mDocumentView.removeOnScrollListener(mScrollListener);
        super.onDestroyView();
    }
    /**
     * Load document.
     */
    private void loadDocument()
    {
        // Both an envelope and a recipient are needed. A missing one leaves the current adapter,
        // if any, in place.
        if (getEnvelope() == null || getRecipient() == null)
        {
            return;
        }

        // Flattens the pages of every PagedDocument in envelope order. Documents of other types
        // contribute no pages.
        List<com.dalvoza.bizobj.Page> pages = new ArrayList<com.dalvoza.bizobj.Page>();
        for (Document doc : getEnvelope().getDocuments())
        {
            if (doc instanceof PagedDocument)
            {
                PagedDocument pagedDocument = (PagedDocument)doc;
                pages.addAll(pagedDocument.getPages());
            }
        }

        DocumentAdapter pageAdapter = new DocumentAdapter(
                getActivity(),
                getEnvelope(),
                getRecipient(),
                pages,
                new TabView.TabChangedListener()
                    {
                        @Override
                        public void tabSelected(TabView tabView, Tab tab,
                                Recipient recipient)
                        {
                            // Tabs of the current recipient need nothing here. For another
                            // recipient's tab the palette closes, and the host is told unless that
                            // recipient has completed.
                            if (!getRecipient().equals(recipient))
                            {
                                if (recipient.getStatus() != Recipient.Status.COMPLETED)
                                {
                                    getInterface().recipientSelected(
                                            ImageDocumentViewFragment.this,
                                            recipient);
                                }
                                mPalette.hideView();
                            }
                        }

                        @Override
                        public void tabMoveStarted(TabView tabView, Tab tab,
                                Recipient recipient, PointF point)
                        {
                            // Only the current recipient's tabs can be moved. The controller is
                            // made before the press reaches the drag container, which then hands
                            // it the ACTION_DOWN point.
                            if (getRecipient().equals(recipient))
                            {
                                mController = new MoveController(
                                        mDocumentView, new PointF(0,0), tab,
                                        tabView, point);
                            }
                        }

                        @Override
                        public void tabResizeStarted(TabView tabView, Tab tab,
                                Recipient recipient, TabView.ResizeHandle type)
                        {
                            if (getRecipient().equals(recipient))
                            {
                                // Corner of the tab that the handle holds, in tab units, with the
                                // far edges one less than the size. Handles not listed leave it
                                // null.
                                PointF resizeOrigin = null;
                                switch(type)
                                {
                                    case TOP_LEFT:
                                        resizeOrigin = new PointF(0,0);
                                        break;
                                    case BOTTOM_LEFT:
                                        resizeOrigin = new PointF(0,(float) tab.getHeight() - 1);
                                        break;
                                    case BOTTOM_RIGHT:
                                        resizeOrigin = new PointF((float) tab.getWidth() - 1,(float) tab.getHeight() - 1);
                                        break;
                                    default:
                                        break;
                                }
                                mController = new ResizeController(
                                        mDocumentView, new PointF(0,0), tab,
                                        tabView, resizeOrigin, type);
                            }
                        }

                        @Override
                        public void tabDeleteClicked(TabView tabView, Tab tab,
                                Recipient recipient)
                        {
                            // Removes the tab at once and offers an undo that adds it back for the
                            // current recipient.
                            getEnvelope().removeTab(tab);
                            mUndoBarController.showUndoBar(false,
                                    getString(R.string.Tagging_FieldDeleted),
                                    tab);
                            getInterface().tabRemoved(ImageDocumentViewFragment.this, tab);
                        }
                    });
        // Replaces any earlier adapter. The zoom controller is rebuilt to read the new adapter's
        // scale.
        mDocumentView.setAdapter(pageAdapter);
        mZoomController = new ZoomController(mDocumentView);

        TwoWayLayoutManager twoWayLayoutManager = (TwoWayLayoutManager) mDocumentView.getLayoutManager();
        // Each visibility change of a page refreshes its tiled image, deferred while scrolling or
        // pinching.
        twoWayLayoutManager.setVisibleChildListener(new TwoWayLayoutManager.VisibleChildListener() {

            @Override
            public void itemVisibilityChanged(final TwoWayLayoutManager.VisibleChild item)
            {
                updateTilingImage(item);
            }
        });

        // The adapter also supplies item sizes to the layout manager, so one object drives both
        // binding and measuring.
        twoWayLayoutManager.setItemDimensioner(pageAdapter);

        updateDragContainerLayout();

        // The hint shows only for a non-empty document with no tabs that the user has not yet
        // touched.
        if (!pages.isEmpty() && !mHasTapped && !getEnvelope().hasTabs())
        {
            mToolTip.setVisibility(View.VISIBLE);
        }
    }

    private class ResizeController extends MoveController
    {
        /**
         * The corner being dragged. Only TOP_LEFT, BOTTOM_LEFT and BOTTOM_RIGHT change the tab.
         */
        final TabView.ResizeHandle mResizeType;

        public ResizeController(RecyclerView listView,
                PointF initialTouch, Tab tab, TabView tabView, PointF touchOffset, TabView.ResizeHandle resizeType)
        {
            super(listView, initialTouch, tab, tabView, touchOffset);
            mResizeType = resizeType;
        }

        @Override
        public boolean didHandleMove(PointF point)
        {
            update(point);
            // Resolves against the tab's own page, so the resize stays on that page. The touch is
            // not made page-local, but differences between consecutive model points still give the
            // finger's movement.
            updateToClosestPage(mTab);

            // Returns false when the tab's page is not laid out, so the move goes to the list.
            if (mPageTabAdapter == null)
            {
                return false;
            }
            DocumentAdapter pageAdapter = (DocumentAdapter)mListView.getAdapter();
            int pageInset = DocumentAdapter.getPageInset(mListView.getContext());

            // The floating view is drawn at the tab's model location, not at the finger.
            PointF drawTabAt = PageTabAdapter.getViewPointFromModelPoint(mPageTabAdapter.getPage(), mPageTabAdapter.getPageViewRect(), mTab.getLocation());
            drawTabAt.x += (float) (mPageTabAdapter.getPageView().getLeft() + pageInset);
            drawTabAt.y += (float) (mPageTabAdapter.getPageView().getTop() + pageInset);

            // The first move lifts the tab out of the envelope, as MoveController does.
            if (!mAdded)
            {
                getEnvelope().removeTab(mTab);
                pageAdapter.setSelectedTab(null);

                mTabView = TabView.create(
                        mDragContainer.getContext(),
                        mPageTabAdapter.getPage(),
                        mPageTabAdapter.getPageViewRect(),
                        mTab,
                        getRecipient(),
                        drawTabAt.y,
                        drawTabAt.x,
                        true);
                mTabView.setSelected(true);
                mDragContainer.removeAllViews();
                mDragContainer.addView(mTabView);
                mAdded = true;
            }
            else
            {
                // The fixed corner for each handle: TOP_LEFT keeps the bottom-right, BOTTOM_LEFT
                // keeps the top-right, and BOTTOM_RIGHT keeps the top-left.
                PointF lastTopRight = new PointF(
                        (float) (mTab.getLocation().x + mTab.getWidth()),
                        mTab.getLocation().y);
                PointF lastBotRight = new PointF(
                        (float) (mTab.getLocation().x + mTab.getWidth()),
                        (float) (mTab.getLocation().y + mTab.getHeight()));

                // Finger movement in model units between the last two touches. Dragging toward the
                // top-left gives negative differences.
                float xDiff = mPageTabAdapter.getModelPointInPage().x - mLastPageTabAdapter.getModelPointInPage().x;
                float yDiff = mPageTabAdapter.getModelPointInPage().y - mLastPageTabAdapter.getModelPointInPage().y;

                double width = mTab.getWidth();
                double height = mTab.getHeight();

                PointF newPos = null;
                switch(mResizeType)
                {
                    case TOP_LEFT:
                        if (mTab.getType().shouldMaintainAspectRatio())
                        {
                            // Both differences become the one with the larger magnitude, with ties
                            // going to y. For x 3 and y -5, both become -5, so width and height
                            // each grow by 5.
                            xDiff = Math.abs(xDiff) > Math.abs(yDiff) ? xDiff : yDiff;
                            yDiff = Math.abs(xDiff) > Math.abs(yDiff) ? xDiff : yDiff;
                            width -= xDiff;
                            height -= yDiff;
                            // The limits are strict on both dimensions. If either falls outside,
                            // newPos stays null and this event changes nothing.
                            if (width > mTab.getType().getMinWidth() && width < mTab.getType().getMaxWidth()
                                    && height > mTab.getType().getMinHeight() && height < mTab.getType().getMaxHeight())
                            {
                                newPos =
                                        new PointF(
                                                (float)(lastBotRight.x - width),
                                                (float)(lastBotRight.y - height)
                                        );
                            }
                        }
                        else
                        {
                            // Each axis is handled on its own. An axis outside its limits gets its
                            // difference added back and keeps its edge. With minimum width 20,
                            // width 25 and xDiff 10, 15 fails, so width returns to 25 and x stays.
                            width -= xDiff;
                            height -= yDiff;
                            if (width > mTab.getType().getMinWidth() && width < mTab.getType().getMaxWidth())
                            {
                                if (newPos == null)
                                {
                                    newPos =
                                            new PointF(
                                                    (float)(lastBotRight.x - width),
                                                    mTab.getLocation().y
                                            );
                                }
                                else
                                {
                                    newPos.x = (float)(lastBotRight.x - width);
                                }
                            }
                            else
                            {
                                width += xDiff;
                            }

                            if (height > mTab.getType().getMinHeight() && height < mTab.getType().getMaxHeight())
                            {
                                if (newPos == null)
                                {
                                    newPos =
                                            new PointF(
                                                    mTab.getLocation().x,
                                                    (float)(lastBotRight.y - height)
                                            );
                                }
                                else
                                {
                                    newPos.y = (float)(lastBotRight.y - height);
                                }
                            }
                            else
                            {
                                height += yDiff;
                            }
                        }
                        break;
                    case BOTTOM_LEFT:
                        // Height grows as the finger moves down and is not checked against the
                        // limits. newPos is set only when the width is within limits, so an
                        // out-of-range width drops the whole event.
                        width -= xDiff;
                        height += yDiff;
                        if (width > mTab.getType().getMinWidth() && width < mTab.getType().getMaxWidth())
                        {
                            if (newPos == null)
                            {
                                newPos =
                                        new PointF(
                                                (float)(lastTopRight.x - width),
                                                lastTopRight.y
                                        );
                            }
                            newPos.x = (float)(lastTopRight.x - width);
                        }
                        break;
                    case BOTTOM_RIGHT:
                        // The location is kept and the size follows the finger, with no min or max
                        // check.
                        newPos = mTab.getLocation();
                        width += xDiff;
                        height += yDiff;
                        break;
                    default:
                        break;
                }

                boolean maintainRatio = mTab.getType().shouldMaintainAspectRatio();
                // The change is applied only if the right edge stays within the page width. The
                // bottom edge is not checked for aspect-locked types.
                if (newPos != null && newPos.x + width <= mPageTabAdapter.getPage().getWidth() &&
                        (maintainRatio || newPos.y + height <= mPageTabAdapter.getPage().getHeight()))
                {
                    // If we go over the bounds of x, width will dampen.
                    float underX = Math.min(0, newPos.x);
                    // A negative position is cut from the size. If newPos.x is -5, x becomes 0 and
                    // the width shrinks by 5, so the right edge stays put.
                    float underY = Math.min(0, newPos.y);
                    newPos.x = Math.max(0, newPos.x);
                    newPos.y = Math.max(0, newPos.y);
                    // For aspect-locked types 0 is passed as the height, and the height is read
                    // back from mTab after setSize.
                    mTab.setSize(
                            width + underX,
                            maintainRatio ? 0 : height + underY
                    );

                    if (maintainRatio)
                    {
                        switch(mResizeType)
                        {
                            case TOP_LEFT:
                                // Moves the top edge so the bottom stays at lastBotRight.y with
                                // whatever height setSize produced.
                                newPos.y = (float)(lastBotRight.y - mTab.getHeight());
                                break;
                            default:
                                break;
                        }
                    }

                    // The model is updated first, and the view position is then derived from it so
                    // the two match.
                    mTab.setLocation(newPos);
                    drawTabAt = PageTabAdapter.getViewPointFromModelPoint(mPageTabAdapter.getPage(), mPageTabAdapter.getPageViewRect(), mTab.getLocation());
                    drawTabAt.x += (float) (mPageTabAdapter.getPageView().getLeft() + pageInset);
                    drawTabAt.y += (float) (mPageTabAdapter.getPageView().getTop() + pageInset);

                    mTabView.updateForTab(mTab);
                    mTabView.setPosition(
                            drawTabAt.y,
                            drawTabAt.x,
                            mPageTabAdapter.getPage(),
                            mPageTabAdapter.getPageViewRect());
                    mDragContainer.requestLayout();
                }
            }

            // Returns true even when this event was rejected, so moves keep going to the resize
            // and not to the list. False comes only when no page is found.
            return true;
        }

        @Override
        public boolean didHandleEnd(PointF point)
        {
            update(point);
            updateToClosestPage(mTab);

            // Adds the tab back at its current model location on the page the envelope gives for
            // it. addTabToPageAtPoint clamps that location again.
            if (mPageTabAdapter != null || mAdded)
            {
                addTabToPageAtPoint(mTab, getEnvelope().getPageForTab(mTab), mTab.getLocation());
            }
            mDragContainer.removeAllViews();
            // Returning false makes the touch handler clear mController, which ends the resize.
            return false;
        }
    }

    /**
     * Update drag container layout.
     */
    private void updateDragContainerLayout()
    {
        // Posted so it runs after the current layout pass. The drag container fills its parent
        // only once a DocumentAdapter is set; otherwise the run does nothing.
        mDragContainer.post(new Runnable()
        {
            @Override
            public void run()
            {
                if (mDocumentView.getAdapter() == null || !(mDocumentView.getAdapter() instanceof DocumentAdapter))
                    return;

                mDragContainer.setLayoutParams(new FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.MATCH_PARENT,
                        FrameLayout.LayoutParams.MATCH_PARENT));
            }
        });
    }

    /**
     * While the list is not idle or a pinch runs, it reposts itself to the list's queue until both
     * end. Then it moves both rects from page-view coordinates into the image container's
     * coordinates and hands them to the tiling view.
     */
    private void updateTilingImage(final TwoWayLayoutManager.VisibleChild item)
    {
        if (mScrollState == RecyclerView.SCROLL_STATE_IDLE && !mZoomController.isInProgress())
        {
            View view = item.viewRef.get();
            if (view != null)
            {
                TilingImageView image = view.findViewById(R.id.page_titling_image);
                FrameLayout imageContainer = view.findViewById(R.id.page_image_container);
                // The rects are changed in place: container offset is subtracted and the result
                // clamped at 0. A totalRect top of 40 with a container top of 16 becomes 24, and a
                // top of 10 becomes 0.
                item.totalRect.top = Math.max(0,item.totalRect.top - imageContainer.getTop());
                item.totalRect.left = Math.max(0,item.totalRect.left - imageContainer.getLeft());
                item.visibleRect.top = Math.max(0,item.visibleRect.top - imageContainer.getTop());
                item.visibleRect.left = Math.max(0,item.visibleRect.left - imageContainer.getLeft());
                image.setVisibleRect(item.totalRect, item.visibleRect);
                item.viewRef.enqueue();
            }
        }
        else
        {
            mDocumentView.post(new Runnable()
            {

                @Override
                public void run()
                {
                    updateTilingImage(item);
                }
            });
        }
    }

    public void scrollToPage(com.dalvoza.bizobj.Page page)
    {
        // The page is remembered and saved in instance state even when no adapter is set yet. The
        // list scrolls only when one is.
        mCurrentPage = page;
        if (mDocumentView.getAdapter() != null)
        {
            DocumentAdapter pageAdapter = (DocumentAdapter)mDocumentView.getAdapter();
            int position = pageAdapter.getItemPosition(page);
            mDocumentView.scrollToPosition(position);
        }
    }

    /**
     * called when page is rotated
     */
    public void pageRotated(Envelope envelope)
    {
        // A rotation reloads the whole document through setEnvelope, rebuilding the adapter and
        // zoom controller.
        setEnvelope(envelope);
    }
}
