package com.dalvoza.androidsdk.pdf.ui.common

import android.graphics.PointF
import android.graphics.Rect
import android.os.Parcelable
import android.util.SparseArray
import android.view.View
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.utils.Utils
import java.lang.ref.WeakReference
import kotlin.math.abs
import kotlin.math.max
import kotlin.math.min

/**
 * A virtual layout manager for a [RecyclerView] that is aware of two directional scrolling
 */
class TwoWayLayoutManager : RecyclerView.LayoutManager() {

    // Determine how child views should be filled as newly computed child views
    // appear on the screen or previous child views disappear off the screen.
    enum class Direction{
        /**
         * UP and DOWN move firstPosition by one during fill; NONE and the others leave it as is.
         */
        NONE, START, END, UP, DOWN
    }

    companion object {
        val TAG: String = TwoWayLayoutManager::class.java.simpleName
    }

    // The last used Recycler, kept so that the layout can be refilled later
    // (see forceRefill).
    private var recycler: RecyclerView.Recycler? =
        null

    /**
     * Called once for every child laid out in each fill pass, including children that are only
     * partly on screen.
     */
    interface VisibleChildListener {
        fun itemVisibilityChanged(item: VisibleChild)
    }

    /**
     * Estimates are used for positions with no measured view: for vertical scroll offset, vertical
     * scroll range and the retreat count in onLayoutChildren.
     */
    interface ItemDimensionListener {
        fun getEstimatedHeightForItem(position: Int) : Int
        fun getEstimatedWidthForItem(position: Int) : Int
    }

    /**
     * -1 means no pending scroll. onLayoutChildren consumes the value and resets it.
     */
    private var pendingScrollPosition = RecyclerView.NO_POSITION
    private var pendingScrollOffsetX = 0
    private var pendingScrollOffsetY = 0

    //The layout position of the first visible child view.
    private var firstPosition = 0

    // The number of rows laid out on the screen.
    private var visibleRows = 0

    // Notified for every child view laid out during a fill pass.
    private var visibleChildListener: VisibleChildListener? = null

    // Used to estimate view sizes that have not yet been measured.
    private var itemDimensionListener: ItemDimensionListener? = null

    /**
     * Container describing a single child view representing a data set position at a point of time.
     */

    inner class VisibleChild {
        /**
         * Data set position, which is firstPosition plus the child's row.
         */
        var dataPosition : Int = 0
        /**
         * Weak, so a held VisibleChild does not keep a recycled view alive.
         */
        var viewRef: WeakReference<View>? = null
        /**
         * Always (0, 0, decorated width, decorated height) of the child.
         */
        var totalRect: Rect? = null
        /**
         * The on-screen part of the child in the child's own coordinates, not in viewport
         * coordinates.
         */
        var visibleRect: Rect? = null
    }

    override fun onRestoreInstanceState(state: Parcelable) {

        // Throws ClassCastException for any other Parcelable. Only the position is restored; the
        // pending offsets are left as they are.
        val savedState = state as SavedState

        pendingScrollPosition = savedState.position
        // Need to request layout again after restoring instance state, otherwise old screen content
        // will be shown from recycler views until the next layout is triggered.
        requestLayout()
    }

    override fun onSaveInstanceState(): Parcelable? {

        val savedState = SavedState(SavedState.EMPTY_STATE)

        // Example: firstPosition 5, first child bottom -20, second child bottom 300, saves 6. If
        // no child has bottom >= 0, saves firstPosition + childCount.
        savedState.position = if (pendingScrollPosition != RecyclerView.NO_POSITION) {
            // If a pending scroll position has not been consumed yet, we should still persist it.
            pendingScrollPosition
        } else {
            // Find the first child view whose bottom edge is on screen, counting
            // from firstPosition.
            var firstVisible = firstPosition
            for (i in 0 until childCount) {
                val child: View? = getChildAt(i)
                // A child whose bottom is exactly at 0 counts as visible.
                if (child != null && getDecoratedBottom(child) >= 0) {
                    break
                }
                firstVisible++
            }

            firstVisible
        }

        return savedState
    }

    override fun generateDefaultLayoutParams(): RecyclerView.LayoutParams {
        return RecyclerView.LayoutParams(
            RecyclerView.LayoutParams.WRAP_CONTENT,
            RecyclerView.LayoutParams.WRAP_CONTENT
        )
    }

    /**
     * Position to item with given index with optional offset. Will be applied during the next
     * measure layout pass.
     *
     * @param position    top position for current view
     * @param offsetX     x offset of the view. Positive values are treated as 0, i.e. the item
     * will be on the edge
     * @param offsetY     y offset of the view. Positive values are treated as 0, i.e. the item
     * will be on the edge
     */
    fun scrollToPositionWithOffset(position: Int, offsetX: Int, offsetY: Int) {
        // Only stored here. Nothing moves until the next onLayoutChildren.
        pendingScrollPosition = position
        // If we request to scroll at x or y > 0, we will reset the scroll offset to 0
        // so the item will be positioned at the edge
        pendingScrollOffsetX = if (offsetX > 0) 0 else offsetX
        // Example: offsetY 40 becomes 0, while -40 stays -40 and puts the item 40px above the top
        // edge.
        pendingScrollOffsetY = if (offsetY > 0) 0 else offsetY
        requestLayout()
    }

    /**
     * Call this method to force refresh of data on the screen.
     * Has no effect if this layout manager has not been laid out with a Recycler yet.
     */
    fun forceRefill() {
        // recycler is set only in onLayoutChildren, so this does nothing before the first layout.
        recycler?.let {
            fill(Direction.NONE, it)
        }
    }

    /**
     * Fills the view port by continuously requesting child views from the recycler,
     * one row per data set position.
     *
     * For each child view, add to the layout and set its size and position.
     *
     * Filling stops when the bottom or right edge of the viewport is reached
     * or when the end of the data set is reached.
     *
     * @param direction Whether to fill upwards, downwards or in place.
     * @param recycler The Recycler instance.
     * @param leftOffset When there are no child views, the X offset
     * relative the left edge of viewport.
     * @param topOffset When there are no child views, the Y offset
     * relative the top edge of viewport.
     */
    private fun fill(
        direction: Direction,
        recycler: RecyclerView.Recycler,
        leftOffset: Int = 0,
        topOffset: Int = 0
    ) {

        // Ensure the first position is within the range of available data
        // and does not represent a non-existent row
        firstPosition = Utils().getMinWithinRange(0,
                firstPosition,
                maxOf(0, itemCount - 1))

        // Re-use any child views that can be used without rebinding.
        val attachedCacheSparseArray = SparseArray<View>(childCount)

        // Used only when there are no children. Otherwise both values are replaced by the first
        // child's decorated position, which already includes padding.
        var paddingOffsetX = leftOffset + paddingLeft
        var paddingOffsetY = topOffset + paddingTop

        // Detach scrapped view for reuse
        if (childCount > 0) {

            // Continue from the position of the first attached child view
            getChildAt(0)?.let {

                paddingOffsetY = getDecoratedTop(it)
                paddingOffsetX = getDecoratedLeft(it)

                // For DOWN, firstPosition advances by one below, so the old first child is
                // dropped. The next row starts at its bottom. Example: top -130, height 100 gives
                // a start of -30.
                paddingOffsetY += if (direction == Direction.DOWN) {
                    // The first view may be partially visible so begin from the bottom of
                    // that partially visible first view.
                    getDecoratedMeasuredHeight(it)

                } else {
                    0
                }
            }

            // Keys are computed before firstPosition is shifted, so they are the old data
            // positions of the attached children.
            for (i in 0 until childCount) {
                // Consult all attached views at their representing position in the data set.
                // Some attached views will be reused by attachView() below when directly
                // matched with the next positions.
                attachedCacheSparseArray.put(dataPositionOfChildViewAt(i), getChildAt(i))
            }

            // Every child is detached. Views whose position falls in the new range are reattached
            // in the loop below, and the rest are recycled at the end.
            var detachCount = attachedCacheSparseArray.size()
            for (i in 0 until detachCount) {
                attachedCacheSparseArray.valueAt(i)?.let {
                    detachView(it)
                }
            }
        }

        // Adjust the visible position based on direction
        when (direction) {
            TwoWayLayoutManager.Direction.UP-> firstPosition -= 1
            TwoWayLayoutManager.Direction.DOWN-> firstPosition += 1
            else -> {
            }
        }

        // Add one child view per row, moving down until the bottom of the view port
        // is reached. Child views that have the same position in the data source
        // are reused.
        var row = 0

        // The X offset does not change inside this loop. If the start X is at or past
        // horizontalSpace, no rows are laid out.
        while (row < totalRows &&
            paddingOffsetY < verticalSpace &&
            paddingOffsetX < horizontalSpace) {

            val dataPosition = dataPositionOfChildViewAt(row)

            if (dataPosition >= itemCount) {
                break
            }
            // Get the view given a position in the data set.  If can't recycle detached
            // child from the first layout pass view then get a new inflated view.
            var view = attachedCacheSparseArray[dataPosition]
            val addNewView = view == null
            // Only new views are measured. Reattached views keep their previous measurement.
            if (view == null) {
                // Start with a <View> type, but it ends up being whatever type
                // the onCreateViewHolder() implementation returns.
                view = recycler.getViewForPosition(dataPosition)

                addView(view)
                measureChildWithMargins(view, 0, 0)
            } else {

                attachView(view)

                // View will be removed from scrap cache so we won't need to scrap later on
                attachedCacheSparseArray.remove(dataPosition)
            }

            // Reposition recycled or new the view
            val viewWidth = getDecoratedMeasuredWidth(view)
            // Decorated sizes include item decoration insets.
            val viewHeight = getDecoratedMeasuredHeight(view)
            var childLeft = paddingOffsetX
            var childTop = paddingOffsetY
            var childRight = childLeft + viewWidth
            var childBottom = childTop + viewHeight

            // A newly added child view while filling upwards is placed above the
            // current offset, and the offset does not advance for it.
            if (direction == Direction.UP &&
                addNewView) {

                // Example: offset 50 and height 200 put the child at -150..50. The offset drops to
                // -150 and returns to 50 after the += below, where the old first child continues.
                childTop -= viewHeight
                childBottom -= viewHeight
                paddingOffsetY -= viewHeight
            }

            layoutDecorated(view, childLeft, childTop, childRight, childBottom)

            visibleChildListener?.let {
                val child = VisibleChild()
                child.dataPosition = dataPosition
                // The listener gets a weak reference, so it does not keep the view alive.
                child.viewRef = WeakReference(view)
                child.totalRect = Rect(0, 0,
                        viewWidth,
                        viewHeight)
                // Uses the full width and height, without padding.
                val viewport = Rect(0, 0,
                        width,
                        height)


                val childRect = Rect(childLeft, childTop,
                        childRight,
                        childBottom)

                // How much is the child view offset
                val offsetOriginY = (-childTop.toDouble()).coerceAtLeast(0.0).toInt()
                // How much of the child lies beyond the top and left edges. Example: top -150
                // gives 150.
                val offsetOriginX = (-childLeft.toDouble()).coerceAtLeast(0.0).toInt()

                // First assign the matching intersection rectangle in viewport coordinates
                child.visibleRect = Rect()
                // Example: child top -150 and height 400 in a 1000px viewport give an intersection
                // of (0,0)-(w,250). offsetTo then moves it to (0,150)-(w,400) in child
                // coordinates.
                child.visibleRect?.setIntersect(viewport, childRect)

                // Offset view coordinates to origin matching the offset of the view
                child.visibleRect?.offsetTo(offsetOriginX, offsetOriginY)

                it.itemVisibilityChanged(child)
            }

            paddingOffsetY += viewHeight

            // Move down one more for next iteration
            row++

        }

        // Save total number of rows for calculations determining scroll and fill edges
        visibleRows = row
        // Recycle child views that are no longer laid out.
        val detachCount = attachedCacheSparseArray.size()
        // Entries still here were detached above but not matched to any position in the new range.
        for (i in 0 until  detachCount) {
            attachedCacheSparseArray.valueAt(i)?.let {
                recycler.recycleView(it)
            }
        }
    }

    override fun computeHorizontalScrollExtent(state: RecyclerView.State): Int {

        return width
    }

    override fun computeHorizontalScrollOffset(state: RecyclerView.State): Int {

        if (childCount > 0) {
            // How far the first child's left edge sits left of the view's left edge.
            return getChildAt(0)?.let { -getDecoratedLeft(it) } ?: super
                .computeHorizontalScrollOffset(state)
        }
        return super.computeHorizontalScrollOffset(state)
    }

    override fun computeHorizontalScrollRange(state: RecyclerView.State): Int {

        var maxWidth = 0

        // Measures only laid-out children, so the range is the widest visible child, not the
        // widest item in the data set.
        for (i in 0 until childCount) {
            getChildAt(i)?.let {
                val measuredWidth = getDecoratedMeasuredWidth(it)
                if (measuredWidth > maxWidth) {
                    maxWidth = measuredWidth
                }
            }
        }

        return maxWidth
    }

    override fun computeVerticalScrollExtent(state: RecyclerView.State): Int {
        return height
    }

    override fun computeVerticalScrollOffset(state: RecyclerView.State): Int {

        // Example: firstPosition 3, estimates of 100 each and first child top -40 give 340.
        // Without a listener this returns 0.
        itemDimensionListener?.let {

            var totalContentAboveView = 0

            var index = 0

            val childView = if (childCount > 0) {
                getChildAt(index)
            } else {
                null
            }

            totalContentAboveView = childView?.let {
                -getDecoratedTop(it)
            } ?:0

            // Accumulate all the height for views that are before our firstVisible view position
            while(index < firstPosition) {
                totalContentAboveView += it.getEstimatedHeightForItem(index)
                index ++
            }
            return totalContentAboveView
        }

        return 0
    }

    override fun computeVerticalScrollRange(state: RecyclerView.State): Int {

        itemDimensionListener?.let {

            // Accumulate all the height for all views in the data set providing
            // accurate height estimates
            var totalContentHeight  = 0

            // Asks for an estimate for every item on each call.
            for (i in 0 until itemCount) {
                totalContentHeight += it.getEstimatedHeightForItem(i)
            }

            return totalContentHeight
        }
        return 0
    }

    /**
     * Return the total number of rows, one row per item.
     *
     * @return The number of items.
     */
    private val totalRows: Int
         get() = itemCount

    /**
     * Return the width of the viewable layout.
     *
     * @return The width minus the left and right padding.
     */
    private val horizontalSpace: Int
        get() = width- paddingRight - paddingLeft

    /**
     * Return the height of the viewable layout. This is the overall height minus
     * the top and bottom padding.
     *
     * @return The height minus the top and bottom padding.
     */
    private val verticalSpace: Int
        get() = height - paddingBottom - paddingTop

    /**
     * Return the last row number.
     *
     * @return The last row number.
     */
    private val lastRow: Int
        get() = firstPosition + visibleRows

    /**
     * Return the number of rows before top row that can fill up to the bottom.
     *
     * If the rows from the top row to the end of the data set do not fill the
     * height of the viewport, calculate the number of previous rows to retreat to.
     *
     * Return the number of rows to retreat to.
     */
    private fun getNumPositionsToRetreat(): Int {

        // Go down the data set and accumulate the estimated height.  Then
        // get the difference between accumulated height and top of window
        // (i.e., the height)
        var height = 0

        // Here height is the local sum. this.height below is the layout's full height.
        for (i in firstPosition until itemCount) {
            height += itemDimensionListener?.getEstimatedHeightForItem(i) ?:0
        }

        // Get the offset to bring the last view (bottom view) to be below the
        // bottom of the RecyclerView
        var shiftDown = (height - this.height)

        var numPositionsToRetreat = 0

        // Example: height 1000, firstPosition 5 and positions 5.. summing to 700 give shiftDown
        // -300. Adding 200 for position 4 and 200 for position 3 gives 100, so the result is 2.
        for (i in 1..firstPosition) {
            if (shiftDown >= 0) {
                break
            }

            // Go up the data set and accumulate the estimated heights
            val heightOfView = itemDimensionListener?.getEstimatedHeightForItem(firstPosition - i) ?:0

            shiftDown += heightOfView

            // View at the position will bind and measure with an accurate height and will still
            // fall after the bottom of the RecyclerView
            // Or ifView is at the very top of the data (can not go further up)
            if (shiftDown >= 0 || firstPosition - i == 0 ) {
                numPositionsToRetreat = i
            }
        }

        return numPositionsToRetreat
    }

    override fun canScrollVertically(): Boolean {
        // Both axes always report scrollable; the scroll methods do the clamping.
        return true
    }
    override fun canScrollHorizontally(): Boolean {
        return true
    }

    /**
     * Returns the data set position represented by the child
     * located at a given row index.
     *
     * @param row The row number.
     *
     * @return The stack position the view occupies in the data set.
     */
    private fun dataPositionOfChildViewAt(row: Int): Int {

        // Row 0 is always firstPosition.
        return firstPosition + row
    }

    override fun onAdapterChanged(oldAdapter: RecyclerView.Adapter<*>?,
                                  newAdapter: RecyclerView.Adapter<*>?) {

        // Drops all children so views from the old adapter are not matched by position in the next
        // fill.
        removeAllViews()
    }

    override fun onLayoutChildren(recycler: RecyclerView.Recycler,
                                  state: RecyclerView.State) {

        // Kept for forceRefill.
        this.recycler = recycler

        var currentPendingScrollPosition = pendingScrollPosition

        // Discard a pending scroll position outside the range of the adapter
        if (currentPendingScrollPosition != RecyclerView.NO_POSITION
            && (currentPendingScrollPosition < 0 || currentPendingScrollPosition >= state.itemCount)
            ) {
            // Negative positions and positions at or past the item count fall back to no pending
            // scroll.
            currentPendingScrollPosition = RecyclerView.NO_POSITION
        }

        // If adapter is empty clear all views
        if (itemCount == 0) {
            detachAndScrapAttachedViews(recycler)
            // Returns before the pending scroll state is reset, so a pending position is kept
            // until a layout with items.
            return
        }

        // Offsets used for the first child view of the new layout.
        var paddingOffsetX: Int
        var paddingOffsetY: Int

        // Reset view coordinates while child views array is cleaned up
        if ((childCount == 0 || visibleRows > itemCount)
            && currentPendingScrollPosition == RecyclerView.NO_POSITION) {
            paddingOffsetX = 0
            paddingOffsetY = 0
            firstPosition = 0
        } else if (currentPendingScrollPosition != RecyclerView.NO_POSITION) {
            // Apply the pending scroll position and offsets.
            firstPosition = currentPendingScrollPosition
            paddingOffsetX =  pendingScrollOffsetX
            paddingOffsetY = pendingScrollOffsetY
        } else {
            // Keep the current offsets of the first child view.
            val firstView = getChildAt(0)

            paddingOffsetX = firstView?.let { getDecoratedLeft(it) } ?:0
            paddingOffsetY = firstView?.let { getDecoratedTop(it) } ?:0
        }

        // If view is at the top 0 y offset, find out how far we need to go back
        // to have the current view fill up the view port completely. Without a listener there are
        // no estimates to go back by.
        if (paddingOffsetY == 0 && itemDimensionListener != null) {
            // Also runs after a pending scroll with offsetY 0, which can move firstPosition above
            // the requested position so the viewport is filled.
            firstPosition -= getNumPositionsToRetreat()
        }

        // Reset all views in the layout back to view cache, so they will be available
        // for filling
        detachAndScrapAttachedViews(recycler)

        fill(Direction.NONE, recycler, paddingOffsetX, paddingOffsetY)

        // The pending scroll is consumed whichever branch was taken above.
        pendingScrollPosition = RecyclerView.NO_POSITION
        pendingScrollOffsetX = 0
        pendingScrollOffsetY = 0
    }

    // Scroll child views horizontally, limited by the left and right edges of the content.
    override fun scrollHorizontallyBy(dx: Int,
                                      recycler: RecyclerView.Recycler,
                                      state: RecyclerView.State): Int {

        /*
         * If there are no view children in the layout, then there is nothing to do.
         */
        if (childCount == 0) {
            return 0
        }

        // Find the leftmost and the rightmost child views
        val firstView = childCount.let {
            // Children can differ in width, so the leftmost and rightmost edges are searched
            // across all of them.
            var leftMost : View? = null
            var rightMost : View? = null
            for (i in 0 until it) {
                getChildAt(i)?.let {  child ->
                    leftMost = if (leftMost == null ||
                        getDecoratedLeft(child) < getDecoratedLeft(leftMost!!)) {
                        child
                    } else {
                        leftMost
                    }
                    rightMost = if (rightMost == null ||
                        getDecoratedRight(child) > getDecoratedRight(rightMost!!)) {
                        child
                    } else {
                        rightMost
                    }
                }
            }

            Pair(leftMost, rightMost)
        }

        if (firstView.first == null || firstView.second == null) {
            return 0
        }

        // Width of the content spanned by the child views
        var runway : Int

        // If content width is smaller than view width, the entire set of child views fits and no
        // scroll is needed.  Align views to the left and return.
        runway = getDecoratedRight(firstView.second!!) - getDecoratedLeft(firstView.first!!)

        if (runway <= horizontalSpace) {

            // Content fits, so it is snapped to the left padding and no scroll is consumed.
            offsetChildrenHorizontal(-getDecoratedLeft(firstView.first!!) + paddingLeft)
            return 0
        }

        var delta: Int

        // Process user indicated scroll based on child view edges
        if (dx > 0) {  // view content moves left
            // Do not scroll past the right edge of the content
            runway = (horizontalSpace - getDecoratedRight(firstView.second!!)) + paddingLeft
            // Example: dx 50 with runway -20 gives delta -20, so the content moves only 20px.
            delta = max(-dx, runway)
        } else {
            // Do not scroll past the left edge of the content
            runway = -getDecoratedLeft(firstView.first!!) + paddingLeft
            delta = min(-dx, runway)
        }

        // Move all children by the clamped amount.
        offsetChildrenHorizontal(delta)

        // Returns dx when the whole request was applied, otherwise the signed distance actually moved.
        return if (abs(delta) == abs(dx)) {
            // Scrolled the full amount requested
            dx
        } else {
            // Scrolled only what was needed
            -delta
        }
    }

    // Scroll child views vertically, limited by the top and bottom edges of the content,
    // and refill the layout.
    override fun scrollVerticallyBy(dy: Int,
                                    recycler: RecyclerView.Recycler,
                                    state: RecyclerView.State): Int {

        /*
         * If there are no view children in the layout, then there is nothing to do.
         */
        if (childCount == 0) {
            return 0
        }

        val firstView = getChildAt(0)
        // Child 0 and the last child are taken as the top and bottom of the content.
        val lastView = getChildAt(childCount - 1)

        if (firstView == null || lastView == null) {
            return 0
        }

        var dyUnconsumed: Int
        var currentDy = dy
        // Height of the content spanned by the child views
        var runway = getDecoratedBottom(lastView) - getDecoratedTop(firstView)

        if (runway <= verticalSpace) {
            // If content height is smaller than view height, the entire set of child views fits
            // and no vertical scroll is needed.  Align views to the top and return.
            offsetChildrenVertical(-getDecoratedTop(firstView) + paddingTop)
            return 0
        }

        val isFirstRow = firstPosition == 0
        // True when the last fill reached the final item. Only the first and last rows clamp the
        // scroll; otherwise the full dy is applied.
        val isLastRow = lastRow >= totalRows


        if (currentDy > 0) {  // view content moves up
            if (isLastRow) {
                // Do not scroll past the bottom of the last view
                runway = (verticalSpace - getDecoratedBottom(lastView)) + paddingBottom
                dyUnconsumed = max(-currentDy, runway)
            } else {
                dyUnconsumed = -currentDy
            }
        } else {
            // Top View is moving down
            dyUnconsumed =
                if (isFirstRow) {
                    // Do not scroll past the top of the first view and top padding.
                    runway = -getDecoratedTop(firstView) + paddingTop
                         min(-currentDy, runway)
                } else {
                  -currentDy
                }
        }

        // Move all children by the clamped amount.
        offsetChildrenVertical(dyUnconsumed)

        // isFirstRow and isLastRow were taken before the offset. Each fill moves firstPosition by
        // at most one, so one large dy adds or drops at most one row at the top.
        if (currentDy > 0) {

            if (getDecoratedBottom(firstView) < 0 && !isLastRow) {

                fill(Direction.DOWN, recycler)
            } else {

                fill(Direction.NONE, recycler)
            }
        } else {
            // UP adds the position above while the current first child's bottom is still below the
            // top edge.
            if (getDecoratedBottom(firstView) > 0 && !isFirstRow) {

                fill(Direction.UP, recycler)
            } else {

                fill(Direction.NONE, recycler)
            }
        }

        return if (abs(dyUnconsumed) == abs(currentDy)) {
            // Scrolled the full amount requested
            dy
        } else {
            // Scrolled only what was needed (reached the end of the content)
            -dyUnconsumed
        }
    }

    override fun scrollToPosition(position: Int) {
        scrollToPositionWithOffset(position, 0, 0)
    }

    override fun smoothScrollToPosition(recyclerView: RecyclerView,
                                        state: RecyclerView.State,
                                        position: Int) {

        val linearSmoothScroller = object : LinearSmoothScroller(recyclerView.context) {

            override fun computeScrollVectorForPosition(targetPosition: Int): PointF? {

                // Vertical only: -1 for a target above firstPosition, otherwise +1. Null when
                // there are no children.
                return if (childCount == 0) {
                    null
                } else PointF(
                    0f,
                    if (targetPosition < firstPosition) {
                        -1
                    } else {
                        1
                    }.toFloat()
                )
            }

            override fun getHorizontalSnapPreference(): Int {
                // Aligns the target's left and top edges with the view's.
                return LinearSmoothScroller.SNAP_TO_START
            }

            override fun getVerticalSnapPreference(): Int {
                return LinearSmoothScroller.SNAP_TO_START
            }
        }

        linearSmoothScroller.targetPosition = position

        startSmoothScroll(linearSmoothScroller)
    }

    /**
     * The first laid-out position, which may be mostly scrolled off. onSaveInstanceState skips
     * children whose bottom is above the top edge.
     */
    fun getFirstVisiblePosition(): Int {
        return firstPosition
    }

    fun setVisibleChildListener(listener: VisibleChildListener) {
        visibleChildListener = listener
    }

    /**
     * Null is accepted. Then the vertical scroll offset and range are 0 and a layout at the top
     * edge goes back no positions.
     */
    fun setItemDimensionListener(listener: ItemDimensionListener?) {
        itemDimensionListener = listener
    }
}
