/*
 * Drives AutoScrollHelper edge scrolling for a RecyclerView whose layout manager is a
 * TwoWayLayoutManager, which the constructor casts and keeps. The two canTargetScroll methods
 * report whether content remains beyond the view in a direction, and scrollTargetBy moves the view
 * by re-anchoring the first visible position at a shifted offset.
 */
package com.dalvoza.ink.tagging;

import android.view.View;

import androidx.core.widget.AutoScrollHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Auto-scroll helper for a {@link androidx.recyclerview.widget.RecyclerView} laid out by a
 * {@link TwoWayLayoutManager}.
 */
public class TwoWayScrollHelper extends AutoScrollHelper {
    private final TwoWayLayoutManager layoutManager;

    /**
     * Constructor which stores the layout manager of the recycler view being scrolled.
     *
     * @param recyclerView - The recycler view being scrolled.
     */
    public TwoWayScrollHelper(RecyclerView recyclerView) {
        super(recyclerView);
        // Throws ClassCastException if the RecyclerView has another kind of layout manager, and
        // stores null if it has none yet.
        layoutManager = (TwoWayLayoutManager) recyclerView.getLayoutManager();
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        boolean canScroll = true;
        TwoWayLayoutManager lm = layoutManager;

        int j = lm.getChildCount();
        View firstChild = null;
        View lastChild = null;
        // Finds the attached children with the leftmost and rightmost decorated edges, which need
        // not be the first and last children.
        for (int i = 0; i < j; i++) {
            View child = lm.getChildAt(i);
            if (firstChild == null || lm.getDecoratedLeft(child) < lm.getDecoratedLeft(firstChild)) {
                firstChild = child;
            }

            if (lastChild == null || lm.getDecoratedRight(child) > lm.getDecoratedRight(lastChild)) {
                lastChild = child;
            }
        }

        if (firstChild == null) {
            return false;
        }

        // Right: scrolling is possible while the rightmost edge plus right padding extends past
        // the width. Left: while the leftmost edge lies left of the left padding. Direction 0
        // never scrolls.
        if (direction > 0) {
            boolean lastVisibleChildFullyOnScreen =
                    lm.getDecoratedRight(lastChild) + lm.getPaddingRight() <= lm.getWidth();
            canScroll = !lastVisibleChildFullyOnScreen;
        } else if (direction < 0) {
            boolean firstVisibleChildFullyOnScreen =
                    lm.getDecoratedLeft(firstChild) - lm.getPaddingLeft() >= 0;
            canScroll = !firstVisibleChildFullyOnScreen;
        } else {
            canScroll = false;
        }

        return canScroll;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        boolean canScroll = true;
        TwoWayLayoutManager lm = layoutManager;

        int itemCount = lm.getItemCount();
        int numOfVisiblePages = lm.getChildCount();
        int firstVisiblePosition = lm.getFirstVisiblePosition();
        // One past the last attached position, taking the attached children as consecutive
        // positions. Example: first 7 with 3 children gives 10, which in a 10-item list means the
        // end is attached.
        int lastVisiblePosition = firstVisiblePosition + numOfVisiblePages;
        if (numOfVisiblePages == 0) {
            return false;
        }

        if (direction > 0) {
            // First check if the end of the list is in view.
            boolean lastVisibleChildPositionAtEndOfList = lastVisiblePosition >= itemCount;
            // If the last item isn't attached yet, canScroll stays true and scrolling down is
            // allowed without checking edges.
            if (lastVisibleChildPositionAtEndOfList) {
                // Does the last child still reach below the bottom of the view?
                View lastVisibleChild = lm.getChildAt(numOfVisiblePages - 1);
                boolean lastVisibleChildFullyOnScreen =
                        lastVisibleChild.getBottom() <= lm.getHeight();
                canScroll = !lastVisibleChildFullyOnScreen;
            }
        } else if (direction < 0) {
            boolean firstVisibleChildAtTopOfList = firstVisiblePosition <= 0;
            if (firstVisibleChildAtTopOfList) {
                // Does the first child still reach above the top of the view?
                View firstVisibleChild = lm.getChildAt(0);
                boolean firstVisibleChildFullyOnScreen = firstVisibleChild.getTop() >= 0;
                canScroll = !firstVisibleChildFullyOnScreen;
            }
        } else {
            canScroll = false;
        }

        return canScroll;
    }

    @Override
    public void scrollTargetBy(int offsetX, int offsetY) {
        TwoWayLayoutManager lm = layoutManager;
        int saveTarget = lm.getFirstVisiblePosition();
        // -1 means there is no first visible position to anchor on.
        if (saveTarget == -1) {
            return;
        }

        View firstChild = lm.getChildAt(0);
        if (firstChild == null) {
            return;
        }

        // Subtracting the offset moves content against the scroll: offsetY 30 with the first
        // child's top at -100 re-anchors it at -130, showing content further down.
        int childTop = firstChild.getTop() - offsetY;
        int childLeft = firstChild.getLeft() - offsetX;
        lm.scrollToPositionWithOffset(saveTarget, childLeft, childTop);
    }
}
