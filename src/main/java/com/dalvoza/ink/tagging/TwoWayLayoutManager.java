package com.dalvoza.ink.tagging;

import android.graphics.PointF;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.LinearSmoothScroller;
import androidx.recyclerview.widget.RecyclerView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Lays out a document's pages one under the other, each as wide as it is drawn, and scrolls them
 * in both directions, so that a zoomed page can be panned sideways as well as up and down.
 * <p>
 * After each layout pass, the listeners hear which pages are on screen and which part of each is
 * visible, so that the page images can load the tiles for that part.
 */
public class TwoWayLayoutManager extends RecyclerView.LayoutManager {

    /**
     * How a fill continues from the children already attached: in place, or with the position
     * above (UP) or below (DOWN) the first child as the new first position.
     */
    private enum Direction {
        NONE, UP, DOWN
    }

    /** Estimated height of a page that has not been measured yet. */
    public interface EstimatedHeightProvider {
        int getEstimatedHeightForItem(int position);
    }

    /** Estimated size of a page that has not been measured yet. */
    public interface EstimatedSizeProvider extends EstimatedHeightProvider {
    }

    /** Estimated height and width of a page that has not been measured yet. */
    public interface ItemDimension extends EstimatedHeightProvider {
        int getEstimatedWidthForItem(int position);
    }

    /** Hears, for every page laid out, its view and the visible part of it. */
    public interface VisibleChildListener {
        void itemVisibilityChanged(VisibleChild item);
    }

    /** Hears, for every page laid out, its view and the visible part of it. */
    public interface PageLayoutListener {
        void onPageLayout(PageLayoutInfo info);
    }

    /** Hears about one page laid out. */
    public interface ItemVisibilityListener {
        void itemVisibilityChanged(LayoutItem item);
    }

    /** Hears, after each layout pass, about all pages laid out in it. */
    public interface ItemsVisibilityListener {
        void itemsVisibilityChanged(List<LayoutItem> items);
    }

    /**
     * One page laid out: its data set position, its view (held weakly, so a recycled view is not
     * kept alive), its whole rect (0, 0, width, height) and the part of it on screen, both in the
     * page's own coordinates.
     */
    public static class VisibleChild {
        public int dataPosition;
        public WeakReference<View> viewRef;
        public Rect totalRect;
        public Rect visibleRect;
    }

    /**
     * One page laid out. visibleRect is the page view's rect (0, 0, width, height); fullRect and
     * tileRect are the part of it on screen, in the page's own coordinates. Each rect is a copy
     * of its own, so a listener may shift them in place.
     */
    public static class PageLayoutInfo {
        public int position;
        public WeakReference<View> pageViewRef;
        public WeakReference<View> viewReference;
        public Rect visibleRect;
        public Rect fullRect;
        public Rect tileRect;
    }

    /**
     * One page laid out. visibleRect is the page view's rect (0, 0, width, height); clipRect is the
     * part of it on screen, in the page's own coordinates.
     */
    public static class LayoutItem {
        public int position;
        public WeakReference<View> viewReference;
        public Rect visibleRect;
        public Rect clipRect;
    }

    /** The first position kept across a configuration change. */
    public static class SavedState implements Parcelable {
        int position;

        SavedState(int position) {
            this.position = position;
        }

        SavedState(Parcel in) {
            position = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(position);
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }

            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
    }

    private RecyclerView.Recycler recycler;

    private int pendingScrollPosition = RecyclerView.NO_POSITION;
    private int pendingScrollOffsetX = 0;
    private int pendingScrollOffsetY = 0;

    /** Data set position of the first attached child. */
    private int firstPosition = 0;

    /** Number of rows laid out by the last fill. */
    private int visibleRows = 0;

    private EstimatedHeightProvider heightProvider;
    private VisibleChildListener visibleChildListener;
    private PageLayoutListener pageLayoutListener;
    private ItemsVisibilityListener itemsVisibilityListener;

    public TwoWayLayoutManager() {
    }

    public void setVisibleChildListener(VisibleChildListener listener) {
        visibleChildListener = listener;
    }

    public void setPageLayoutListener(PageLayoutListener listener) {
        pageLayoutListener = listener;
    }

    public void setOnPageLayoutListener(PageLayoutListener listener) {
        pageLayoutListener = listener;
    }

    public void setVisibilityListener(ItemsVisibilityListener listener) {
        itemsVisibilityListener = listener;
    }

    /** The estimates serve the vertical scroll offset and range, and filling a short tail. */
    public void setItemDimensioner(ItemDimension dimension) {
        heightProvider = dimension;
    }

    public void setPageAdapter(EstimatedHeightProvider provider) {
        heightProvider = provider;
    }

    public void setAdapter(EstimatedSizeProvider provider) {
        heightProvider = provider;
    }

    /**
     * The first laid-out position, which may be mostly scrolled off the top.
     */
    public int getFirstVisiblePosition() {
        return firstPosition;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public Parcelable onSaveInstanceState() {
        int position;
        if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            position = pendingScrollPosition;
        } else {
            // The first child whose bottom edge is on screen.
            position = firstPosition;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                if (child != null && getDecoratedBottom(child) >= 0) {
                    break;
                }
                position++;
            }
        }
        return new SavedState(position);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof SavedState) {
            pendingScrollPosition = ((SavedState) state).position;
            requestLayout();
        }
    }

    /**
     * Puts the given position at the top left, moved by the offsets, at the next layout. Offsets
     * above 0 count as 0, so the page never starts inside the view.
     */
    public void scrollToPositionWithOffset(int position, int offsetX, int offsetY) {
        pendingScrollPosition = position;
        pendingScrollOffsetX = Math.min(offsetX, 0);
        pendingScrollOffsetY = Math.min(offsetY, 0);
        requestLayout();
    }

    /**
     * Lays the children out again where they stand; nothing happens before the first layout.
     */
    public void forceRefill() {
        if (recycler != null) {
            fill(Direction.NONE, recycler, 0, 0);
        }
    }

    @Override
    public void scrollToPosition(int position) {
        scrollToPositionWithOffset(position, 0, 0);
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                if (getChildCount() == 0) {
                    return null;
                }
                return new PointF(0, targetPosition < firstPosition ? -1 : 1);
            }

            @Override
            protected int getHorizontalSnapPreference() {
                return SNAP_TO_START;
            }

            @Override
            protected int getVerticalSnapPreference() {
                return SNAP_TO_START;
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }

    @Override
    public boolean canScrollVertically() {
        return true;
    }

    @Override
    public boolean canScrollHorizontally() {
        return true;
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        // Views of the old adapter must not be matched by position in the next fill.
        removeAllViews();
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        this.recycler = recycler;

        int pendingPosition = pendingScrollPosition;
        if (pendingPosition != RecyclerView.NO_POSITION
                && (pendingPosition < 0 || pendingPosition >= state.getItemCount())) {
            pendingPosition = RecyclerView.NO_POSITION;
        }

        if (getItemCount() == 0) {
            detachAndScrapAttachedViews(recycler);
            return;
        }

        int offsetX;
        int offsetY;
        if ((getChildCount() == 0 || visibleRows > getItemCount())
                && pendingPosition == RecyclerView.NO_POSITION) {
            offsetX = 0;
            offsetY = 0;
            firstPosition = 0;
        } else if (pendingPosition != RecyclerView.NO_POSITION) {
            firstPosition = pendingPosition;
            offsetX = pendingScrollOffsetX;
            offsetY = pendingScrollOffsetY;
        } else {
            View firstView = getChildAt(0);
            offsetX = firstView != null ? getDecoratedLeft(firstView) : 0;
            offsetY = firstView != null ? getDecoratedTop(firstView) : 0;
        }

        // At the top edge, with estimates, go back as many positions as needed for the tail to
        // fill the view.
        if (offsetY == 0 && heightProvider != null) {
            firstPosition -= getNumPositionsToRetreat();
        }

        detachAndScrapAttachedViews(recycler);
        fill(Direction.NONE, recycler, offsetX, offsetY);

        pendingScrollPosition = RecyclerView.NO_POSITION;
        pendingScrollOffsetX = 0;
        pendingScrollOffsetY = 0;
    }

    /**
     * Lays out one child per position from the first position down, until the bottom of the view
     * (a page starting right at the bottom edge included, so that a scroll can bring it in) or
     * the end of the data. Attached children of the same positions are reused; the others are
     * recycled. Without children, the first one starts at the given offsets.
     */
    private void fill(Direction direction, RecyclerView.Recycler recycler, int leftOffset, int topOffset) {
        firstPosition = Math.max(0, Math.min(firstPosition, getItemCount() - 1));

        SparseArray<View> attached = new SparseArray<>(getChildCount());
        int offsetX = leftOffset + getPaddingLeft();
        int offsetY = topOffset + getPaddingTop();

        if (getChildCount() > 0) {
            View first = getChildAt(0);
            if (first != null) {
                offsetY = getDecoratedTop(first);
                offsetX = getDecoratedLeft(first);
                if (direction == Direction.DOWN) {
                    // The first child goes; the next one starts where it ended.
                    offsetY += getDecoratedMeasuredHeight(first);
                }
            }
            for (int i = 0; i < getChildCount(); i++) {
                attached.put(firstPosition + i, getChildAt(i));
            }
            for (int i = 0; i < attached.size(); i++) {
                View view = attached.valueAt(i);
                if (view != null) {
                    detachView(view);
                }
            }
        }

        if (direction == Direction.UP) {
            firstPosition -= 1;
        } else if (direction == Direction.DOWN) {
            firstPosition += 1;
        }

        List<LayoutItem> layoutItems = itemsVisibilityListener != null ? new ArrayList<LayoutItem>() : null;
        int row = 0;
        while (row < getItemCount()
                && offsetY <= getHeight() - getPaddingBottom()
                && offsetX < getHorizontalSpace()) {
            int position = firstPosition + row;
            if (position >= getItemCount()) {
                break;
            }

            View view = attached.get(position);
            boolean added = view == null;
            if (added) {
                view = recycler.getViewForPosition(position);
                addView(view);
                measureChildWithMargins(view, 0, 0);
            } else {
                attachView(view);
                attached.remove(position);
            }

            int viewWidth = getDecoratedMeasuredWidth(view);
            int viewHeight = getDecoratedMeasuredHeight(view);
            int childLeft = offsetX;
            int childTop = offsetY;
            if (direction == Direction.UP && added) {
                // The new child goes above the old first one, which follows it.
                childTop -= viewHeight;
                offsetY -= viewHeight;
            }
            layoutDecorated(view, childLeft, childTop, childLeft + viewWidth, childTop + viewHeight);

            reportLayout(position, view, childLeft, childTop, viewWidth, viewHeight, layoutItems);

            offsetY += viewHeight;
            row++;
        }
        visibleRows = row;

        for (int i = 0; i < attached.size(); i++) {
            View view = attached.valueAt(i);
            if (view != null) {
                recycler.recycleView(view);
            }
        }

        if (itemsVisibilityListener != null) {
            itemsVisibilityListener.itemsVisibilityChanged(layoutItems);
        }
    }

    /**
     * Tells the listeners about one child laid out at (left, top) with the given size.
     */
    private void reportLayout(int position, View view, int left, int top, int width, int height,
                              List<LayoutItem> layoutItems) {
        if (visibleChildListener == null && pageLayoutListener == null && layoutItems == null) {
            return;
        }
        Rect whole = new Rect(0, 0, width, height);
        // The on-screen part, moved from view coordinates into the child's own.
        Rect visible = new Rect();
        if (!visible.setIntersect(new Rect(0, 0, getWidth(), getHeight()),
                new Rect(left, top, left + width, top + height))) {
            visible.setEmpty();
        }
        visible.offsetTo(Math.max(0, -left), Math.max(0, -top));

        if (visibleChildListener != null) {
            VisibleChild child = new VisibleChild();
            child.dataPosition = position;
            child.viewRef = new WeakReference<>(view);
            child.totalRect = new Rect(whole);
            child.visibleRect = new Rect(visible);
            visibleChildListener.itemVisibilityChanged(child);
        }
        if (pageLayoutListener != null) {
            PageLayoutInfo info = new PageLayoutInfo();
            info.position = position;
            info.pageViewRef = new WeakReference<>(view);
            info.viewReference = info.pageViewRef;
            info.visibleRect = new Rect(whole);
            info.fullRect = new Rect(visible);
            info.tileRect = new Rect(visible);
            pageLayoutListener.onPageLayout(info);
        }
        if (layoutItems != null) {
            LayoutItem item = new LayoutItem();
            item.position = position;
            item.viewReference = new WeakReference<>(view);
            item.visibleRect = new Rect(whole);
            item.clipRect = new Rect(visible);
            layoutItems.add(item);
        }
    }

    /**
     * How many positions above the first one must be laid out so that the pages from there to
     * the end fill the view's height, from the estimated heights.
     */
    private int getNumPositionsToRetreat() {
        int height = 0;
        for (int i = firstPosition; i < getItemCount(); i++) {
            height += estimatedHeight(i);
        }
        int shiftDown = height - getHeight();
        int retreat = 0;
        for (int i = 1; i <= firstPosition; i++) {
            if (shiftDown >= 0) {
                break;
            }
            shiftDown += estimatedHeight(firstPosition - i);
            if (shiftDown >= 0 || firstPosition - i == 0) {
                retreat = i;
            }
        }
        return retreat;
    }

    private int estimatedHeight(int position) {
        return heightProvider != null ? heightProvider.getEstimatedHeightForItem(position) : 0;
    }

    private int getHorizontalSpace() {
        return getWidth() - getPaddingRight() - getPaddingLeft();
    }

    private int getVerticalSpace() {
        return getHeight() - getPaddingBottom() - getPaddingTop();
    }

    @Override
    public int computeHorizontalScrollExtent(RecyclerView.State state) {
        return getWidth();
    }

    @Override
    public int computeHorizontalScrollOffset(RecyclerView.State state) {
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        return first != null ? -getDecoratedLeft(first) : 0;
    }

    @Override
    public int computeHorizontalScrollRange(RecyclerView.State state) {
        int maxWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child != null) {
                maxWidth = Math.max(maxWidth, getDecoratedMeasuredWidth(child));
            }
        }
        return maxWidth;
    }

    @Override
    public int computeVerticalScrollExtent(RecyclerView.State state) {
        return getHeight();
    }

    /**
     * The estimated height of the pages above the first child, plus how far the first child
     * reaches above the top edge. Without estimates it is 0.
     */
    @Override
    public int computeVerticalScrollOffset(RecyclerView.State state) {
        if (heightProvider == null) {
            return 0;
        }
        View first = getChildCount() > 0 ? getChildAt(0) : null;
        int offset = first != null ? -getDecoratedTop(first) : 0;
        for (int i = 0; i < firstPosition; i++) {
            offset += heightProvider.getEstimatedHeightForItem(i);
        }
        return offset;
    }

    @Override
    public int computeVerticalScrollRange(RecyclerView.State state) {
        if (heightProvider == null) {
            return 0;
        }
        int range = 0;
        for (int i = 0; i < getItemCount(); i++) {
            range += heightProvider.getEstimatedHeightForItem(i);
        }
        return range;
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0) {
            return 0;
        }
        View leftMost = null;
        View rightMost = null;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            if (leftMost == null || getDecoratedLeft(child) < getDecoratedLeft(leftMost)) {
                leftMost = child;
            }
            if (rightMost == null || getDecoratedRight(child) > getDecoratedRight(rightMost)) {
                rightMost = child;
            }
        }
        if (leftMost == null) {
            return 0;
        }

        int contentWidth = getDecoratedRight(rightMost) - getDecoratedLeft(leftMost);
        if (contentWidth <= getHorizontalSpace()) {
            // Everything fits: align to the left padding, nothing to scroll.
            offsetChildrenHorizontal(-getDecoratedLeft(leftMost) + getPaddingLeft());
            return 0;
        }

        int delta;
        if (dx > 0) {
            // Not past the right edge of the content.
            delta = Math.max(-dx, getHorizontalSpace() - getDecoratedRight(rightMost) + getPaddingLeft());
        } else {
            // Not past the left edge of the content.
            delta = Math.min(-dx, -getDecoratedLeft(leftMost) + getPaddingLeft());
        }
        offsetChildrenHorizontal(delta);
        if (pageLayoutListener != null || visibleChildListener != null || itemsVisibilityListener != null) {
            fill(Direction.NONE, recycler, 0, 0);
        }
        return -delta;
    }

    /**
     * Moves the pages by dy, no further than the top of the first page and the bottom of the last,
     * adding the pages that come into view and dropping those that leave it on the way.
     */
    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (getChildCount() == 0 || dy == 0) {
            return 0;
        }
        int remaining = Math.abs(dy);
        while (remaining > 0 && getChildCount() > 0) {
            if (dy > 0) {
                View last = getChildAt(getChildCount() - 1);
                int below = Math.max(0, getDecoratedBottom(last) - (getHeight() - getPaddingBottom()));
                int step = Math.min(below, remaining);
                offsetChildrenVertical(-step);
                remaining -= step;
                if (remaining == 0 || firstPosition + getChildCount() >= getItemCount()) {
                    break;
                }
                int before = firstPosition + getChildCount();
                fill(Direction.NONE, recycler, 0, 0);
                // Nothing more below could be laid out.
                if (firstPosition + getChildCount() <= before) {
                    break;
                }
            } else {
                View first = getChildAt(0);
                int above = Math.max(0, getPaddingTop() - getDecoratedTop(first));
                int step = Math.min(above, remaining);
                offsetChildrenVertical(step);
                remaining -= step;
                if (remaining == 0 || firstPosition == 0) {
                    break;
                }
                fill(Direction.UP, recycler, 0, 0);
            }
        }
        fill(Direction.NONE, recycler, 0, 0);
        // Drop the pages that went off the top, one fill each.
        while (getChildCount() > 1 && getDecoratedBottom(getChildAt(0)) < 0) {
            fill(Direction.DOWN, recycler, 0, 0);
        }
        int consumed = Math.abs(dy) - remaining;
        return dy > 0 ? consumed : -consumed;
    }
}
