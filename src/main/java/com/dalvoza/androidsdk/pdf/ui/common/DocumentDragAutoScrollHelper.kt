/*
 * Lets a RecyclerView laid out by TwoWayLayoutManager scroll by itself while something is dragged
 * near its edges. AutoScrollHelper asks the two canTargetScroll methods whether content remains in
 * a direction, then calls scrollTargetBy with pixel deltas. Scrolling re-anchors the first visible
 * item at a shifted offset instead of scrolling by delta.
 */
package com.dalvoza.androidsdk.pdf.ui.common

import android.view.View
import androidx.core.widget.AutoScrollHelper
import androidx.recyclerview.widget.RecyclerView

class DocumentDragAutoScrollHelper (recyclerView: RecyclerView) : AutoScrollHelper(recyclerView) {

    /**
     * The cast throws if the RecyclerView's layout manager is not a TwoWayLayoutManager, so one
     * must be set before construction.
     */
    private val twoWayLayoutManager = recyclerView.layoutManager as TwoWayLayoutManager

    override fun canTargetScrollHorizontally(direction: Int): Boolean {
        var leftmost: View? = null
        var rightmost: View? = null
        val childCount = twoWayLayoutManager.childCount
        // Scans every attached child for the smallest decorated left and largest decorated right,
        // so the order of children does not matter.
        for (i in 0 until childCount) {
            val child: View = twoWayLayoutManager.getChildAt(i)?: continue
            if (leftmost == null || twoWayLayoutManager.getDecoratedLeft(child) <
                twoWayLayoutManager.getDecoratedLeft(leftmost)) {
                leftmost = child
            }
            if (rightmost == null || twoWayLayoutManager.getDecoratedRight(child) >
                twoWayLayoutManager.getDecoratedRight(rightmost)) {
                rightmost = child
            }
        }
        // With no attached children both directions report true; a zero direction reports false.
        if (direction > 0) {
            if (rightmost != null) {
                return twoWayLayoutManager.getDecoratedRight(rightmost) +
                        twoWayLayoutManager.paddingRight > twoWayLayoutManager.width
            }
            return true
        } else if (direction < 0) {
            if (leftmost != null) {
                return twoWayLayoutManager.getDecoratedLeft(leftmost) - twoWayLayoutManager.paddingLeft < 0
            }
            return true
        }
        return false
    }

    override fun canTargetScrollVertically(direction: Int): Boolean {
        val layoutManager = twoWayLayoutManager
        val childCount = layoutManager.childCount
        // One past the last attached adapter position, e.g. first position 8 with 4 children gives
        // 12, which equals itemCount 12 when the final item is laid out.
        val lastPosition = layoutManager.getFirstVisiblePosition() + childCount
        val itemCount = layoutManager.itemCount
        if (direction > 0) {
            if (lastPosition >= itemCount) {
                val lastItemView = layoutManager.getChildAt(childCount - 1)
                if (lastItemView != null && lastItemView.bottom <= layoutManager.height) {
                    return false
                }
            }
            return true
        } else if (direction < 0) {
            if (layoutManager.getFirstVisiblePosition() <= 0) {
                val firstItemView = layoutManager.getChildAt(0)
                if (firstItemView != null && firstItemView.top >= 0) {
                    return false
                }
            }
            return true
        }
        return false
    }

    override fun scrollTargetBy(xOffset: Int, yOffset: Int) {
        val manager = twoWayLayoutManager
        val firstVisiblePosition = manager.getFirstVisiblePosition()
        // -1 means nothing is laid out, so there is no item to anchor on.
        if (firstVisiblePosition != -1) {
            val firstVisibleChild = manager.getChildAt(0)
            if (firstVisibleChild != null) {
                // A child at left 10 with xOffset 30 is re-placed at -20, moving content 30 pixels
                // left.
                manager.scrollToPositionWithOffset(
                    firstVisiblePosition, firstVisibleChild.left - xOffset,
                    firstVisibleChild.top - yOffset
                )
            }
        }
    }
}
