package com.dalvoza.ink.sending.tagging

import android.graphics.PointF
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.Tab
import com.dalvoza.ink.PointerPlacement
import com.dalvoza.ink.tagging.TwoWayLayoutManager

import kotlin.math.abs
import kotlin.math.hypot

/**
 * Base controller for touches on the pages of the sending tagging document: it finds the page
 * under a touch and keeps that placement for the current and the previous touch.
 */
abstract class PageTouchController(
    private val recyclerView: RecyclerView,
    point: PointF?,
    private val touchSlop: Int) {

    /**
     * The placement on the page under the current touch.
     */
    protected var mPageTabAdapter: PointerPlacement? = null

    /**
     * The placement of the previous touch.
     */
    protected var mLastPageTabAdapter: PointerPlacement? = null

    /**
     * Current touch position in view coordinates.
     */
    protected var mViewTouch: PointF? = null

    /**
     * Last touch position in view coordinates.
     */
    protected var mLastViewTouch: PointF? = null

    /**
     * The placement associated with the controlled pan.
     */
    val pageTabAdapter: PointerPlacement?
        get() = mPageTabAdapter

    init {
        update(point)
    }

    /**
     * Update the pan position of the controller. A null point changes nothing.
     */
    fun update(point: PointF?) {
        if (point != null) {
            mLastViewTouch = mViewTouch
            mLastPageTabAdapter = mPageTabAdapter
            mViewTouch = point
            mPageTabAdapter = createPlacementUsingTouch(point)
        }
    }

    /**
     * Whether a touch off every page binds to the closest page; false unless a subclass says so.
     */
    protected open fun shouldUseClosestPage(): Boolean {
        return false
    }

    /**
     * Whether the point lies within the touch slop of the previous touch.
     */
    protected fun touchWithinLastTouchSlop(event: PointF): Boolean {
        val lastViewTouch = mLastViewTouch
        return (lastViewTouch != null
                    && abs(lastViewTouch.x - event.x) < touchSlop
                    && abs(lastViewTouch.y - event.y) < touchSlop)
    }

    /**
     * Try to handle a move of the touch.
     * @return whether the controller has handled the point.
     */
    abstract fun didHandleMove(point: PointF): Boolean

    /**
     * Try to handle the end of the touch.
     * @return whether the controller has handled the point.
     */
    abstract fun didHandleEnd(point: PointF): Boolean

    private fun pageRect(adapter: SendingTaggingDocumentAdapter?, page: Page): Rect = Rect(
        0,
        0,
        adapter?.getWidthOfPageAtCurrentScale(page)?.toInt() ?: 0,
        adapter?.getHeightOfPageAtCurrentScale(page)?.toInt() ?: 0)

    /**
     * The placement on the page under the point (page-local, past the page inset), or on the
     * closest page when the controller binds to one; null when none is found.
     */
    protected fun createPlacementUsingTouch(point: PointF): PointerPlacement? {
        val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        // Children are in adapter order, starting at the first visible position.
        var index = layoutManager?.firstVisiblePosition ?: 0
        val answer = PointF(point.x, point.y)
        val inset = SendingTaggingDocumentAdapter.getPageHeightInset()
        var bestDistance = Double.MAX_VALUE
        var bestChild: View? = null
        var bestPage: Page? = null
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i) ?: continue
            val scaledTop = inset + child.top
            val scaledBottom = scaledTop + child.height
            val scaledLeft = inset + child.left
            val scaledRight = scaledLeft + child.width
            if (answer.x >= scaledLeft && answer.x < scaledRight &&
                answer.y >= scaledTop && answer.y < scaledBottom) {
                answer.x -= scaledLeft.toFloat()
                answer.y -= scaledTop.toFloat()
                val page = adapter?.getItem(index) ?: return null
                return PointerPlacement(page, pageRect(adapter, page), answer, child)
            }
            if (shouldUseClosestPage()) {
                val distanceX = (if (answer.x < scaledLeft) scaledLeft - answer.x else answer.x - scaledRight).coerceAtLeast(0f)
                val distanceY = (if (answer.y < scaledTop) scaledTop - answer.y else answer.y - scaledBottom).coerceAtLeast(0f)
                val distance = hypot(distanceX.toDouble(), distanceY.toDouble())
                if (distance < bestDistance) {
                    bestDistance = distance
                    bestChild = child
                    bestPage = adapter?.getItem(index)
                }
            }
            index = if (adapter == null || index >= adapter.itemCount - 1) 0 else index + 1
        }
        val child = bestChild ?: return null
        val page = bestPage ?: return null
        // The point snaps to the nearest edge of the closest page.
        val scaledTop = inset + child.top
        val scaledLeft = inset + child.left
        answer.x = (answer.x - scaledLeft).coerceIn(0f, child.width.toFloat())
        answer.y = (answer.y - scaledTop).coerceIn(0f, child.height.toFloat())
        return PointerPlacement(page, pageRect(adapter, page), answer, child)
    }

    /**
     * Moves the controller to the page of the given tab, or for a touch in the gap between pages
     * to a page found from the current and the last touch.
     */
    protected fun updateToClosestPage(tab: Tab?) {
        mViewTouch?.let { mPageTabAdapter = createPlacementUsingTouch(it) }
        if (tab != null) {
            mPageTabAdapter = createPlacementForTab(tab)
        } else if (mPageTabAdapter == null) {
            val currentTouch = mViewTouch ?: return
            val lastTouch = mLastViewTouch ?: return
            var mask = PointF(currentTouch.x, lastTouch.y)
            mPageTabAdapter = createPlacementUsingTouch(mask)
            if (mPageTabAdapter == null) {
                mask = PointF(lastTouch.x, currentTouch.y)
                mPageTabAdapter = createPlacementUsingTouch(mask)
                if (mPageTabAdapter == null) {
                    mask = lastTouch
                    mPageTabAdapter = createPlacementUsingTouch(lastTouch)
                }
            }
            mViewTouch = mask
        }
    }

    /**
     * The placement of the current touch on the visible page that holds the tab.
     */
    private fun createPlacementForTab(tab: Tab): PointerPlacement? {
        val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter ?: return null
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        val touch = mViewTouch ?: return null
        var index = layoutManager?.firstVisiblePosition ?: 0
        for (i in 0 until recyclerView.childCount) {
            val child = recyclerView.getChildAt(i)
            val tabPage = adapter.getItem(index)
            if (tabPage != null && tabPage.documentId == tab.documentId &&
                tabPage.number == tab.pageNumber) {
                return PointerPlacement(tabPage, pageRect(adapter, tabPage), PointF(touch.x, touch.y), child)
            }
            index++
        }
        return null
    }
}
