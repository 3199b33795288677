package com.dalvoza.ink.tagging;

import androidx.core.widget.AutoScrollHelper;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

/**
 * Auto-scroll helper for RecyclerView using TwoWayLayoutManager
 */
public class DocumentDragAutoScrollHelper extends AutoScrollHelper {

    private final TwoWayLayoutManager mManager;

    public DocumentDragAutoScrollHelper(RecyclerView target) {
        super(target);

        // The target must use TwoWayLayoutManager, or the cast throws at construction.
        mManager = (TwoWayLayoutManager)target.getLayoutManager();
    }

    @Override
    public void scrollTargetBy(int deltaX, int deltaY) {
        final TwoWayLayoutManager manager = mManager;

        final int firstPos = manager.getFirstVisiblePosition();
        // With nothing laid out there is no anchor to scroll from, so the call does nothing.
        if (firstPos == RecyclerView.NO_POSITION) {
            return;
        }

        final View firstView = manager.getChildAt(0);
        if (firstView == null) {
            return;
        }

        // Re-anchors the first visible item with its edges shifted by the negative delta. A
        // positive delta moves content left or up.
        manager.scrollToPositionWithOffset(firstPos,
                firstView.getLeft() - deltaX, firstView.getTop() - deltaY);
    }

    @Override
    public boolean canTargetScrollHorizontally(int direction) {
        // Implement to be able to auto scroll
        boolean canScroll = false;
        final TwoWayLayoutManager manager = mManager;

        View itemLeft = null;
        View itemRight = null;
        // Finds the children with the smallest decorated left edge and the largest decorated right
        // edge.
        for (int i = 0; i < manager.getChildCount(); ++i) {
            View item = manager.getChildAt(i);
            if (itemLeft == null ||
                    manager.getDecoratedLeft(item) < manager.getDecoratedLeft(itemLeft)) {
                itemLeft = item;
            }

            if (itemRight == null ||
                    manager.getDecoratedRight(item) > manager.getDecoratedRight(itemRight)) {
                itemRight = item;
            }
        }

        // Determine if this edge page is still not visible
        if (direction > 0 && itemRight != null &&
                manager.getDecoratedRight(itemRight) + manager.getPaddingRight() >
                        manager.getWidth()) {
            canScroll = true;
        } else if (direction < 0 && itemLeft != null &&
                manager.getDecoratedLeft(itemLeft) - manager.getPaddingLeft() < 0) {
            canScroll = true;
        }

        // True only when the outermost child on the requested side extends past the padded bounds.
        return canScroll;
    }

    @Override
    public boolean canTargetScrollVertically(int direction) {
        // Implement to be able to auto scroll

        boolean canScroll = false;
        final TwoWayLayoutManager manager = mManager;
        final int count = manager.getItemCount();
        final int childCount = manager.getChildCount();
        final int firstPosition = manager.getFirstVisiblePosition();
        // One past the last attached position. A value at or beyond count means the final item is
        // laid out.
        final int lastPosition = firstPosition + childCount;

        if (direction > 0) {
            // Trying to see if the last item is visible yet?
            if (lastPosition >= count) {
                // Last item is visible at least partially
                final View lastView = manager.getChildAt(childCount - 1);
                // Compares against the full height, without bottom padding.
                if (lastView == null || lastView.getBottom() <= manager.getHeight()) {
                    // It's all visible, can't scroll down
                    return canScroll; // false
                }
            }
        } else if (direction < 0) {
            // Trying to see if the first item is visible yet?
            if (firstPosition <= 0) {
                // First item is visible at least partially
                final View firstView = manager.getChildAt(0);
                if (firstView == null || firstView.getTop() >= 0) {
                    // It's all visible, can't scroll up
                    return canScroll; // false
                }
            }
        } else {
            // Definitely can't scroll with a direction of 0!
            return canScroll; // false
        }

        // Scrolling is allowed whenever the edge item is not laid out or is not fully in view.
        return true;
    }
}
