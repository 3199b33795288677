package com.dalvoza.ink.newsending

import android.graphics.PointF
import android.graphics.Rect
import android.view.View

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.bizobj.Page
import com.dalvoza.bizobj.Tab
import com.dalvoza.common.Triplet
import com.dalvoza.ink.PageTabAdapter
import com.dalvoza.ink.tagging.TwoWayLayoutManager

import kotlin.math.abs
import kotlin.math.hypot

/**
 * Base class controller that deals with zoom and scroll of the page.
 */
abstract class PageTouchController(
    private val recyclerView: RecyclerView,
    point: PointF?,
    private val touchSlop: Int) {

    /**
     * The PageTabAdapter associated with current pan.
     */
    protected var mPageTabAdapter: PageTabAdapter? = null

    /**
     * Last page tab adapter.
     */
    protected var mLastPageTabAdapter: PageTabAdapter? = null

    /**
     * Current touch position in view's coordinate space.
     */
    protected var mViewTouch: PointF? = null

    /**
     * Last touch position in view's coordinate space.
     */
    protected var mLastViewTouch: PointF? = null

    /**
     * Runs before any subclass init, and update calls the open shouldUseClosestPage, so overrides
     * must not depend on subclass fields. A null point leaves every field null.
     */
    init {
        update(point)
    }

    /* Interface **/
    /**
     * Update the pan position of the controller.
     * @param point The new position.
     */
    fun update(point: PointF?) {
        // A null point changes nothing, so the touch history is kept.
        if (point != null) {
            // The current values shift into the "last" fields before being replaced;
            // touchWithinLastTouchSlop compares against them.
            mLastViewTouch = mViewTouch
            mLastPageTabAdapter = mPageTabAdapter
            mViewTouch = point
            mPageTabAdapter = createPageTabAdapterUsingTouch(point)
        }
    }

    /**
     * Returns false by default. Override in subclass to change behavior.
     * @return A bool indicating whether the controller should be strictly bound to a page.
     */
    protected open fun shouldUseClosestPage(): Boolean {
        return false
    }

    /**
     * Checks if the event occurred within the slop of the last touch.
     */
    protected fun touchWithinLastTouchSlop(event: PointF): Boolean {
        // False until two non-null updates have happened. The bound is strict, so a distance equal
        // to touchSlop is outside.
        val lastViewTouch = mLastViewTouch
        return (lastViewTouch != null
                    && abs(lastViewTouch.x - event.x) < touchSlop
                    && abs(lastViewTouch.y - event.y) < touchSlop)
    }

    /**
     * Try to handle the zoom based on moving tab.
     * @param point The current position of the moved tab.
     * @return a boolean indicating whether the controller has handled the point.
     */
    abstract fun didHandleMove(point: PointF): Boolean

    /**
     * Try to handle the zoom based on decelerating after moving tab.
     * @param point The current position of the moved tab.
     * @return a boolean indicating whether the controller has handled the point.
     */
    abstract fun didHandleEnd(point: PointF): Boolean

    /**
     * Get the PageTabAdapter associated with the controlled pan.
     */
    fun getPageTabAdapter(): PageTabAdapter? = mPageTabAdapter

    /**
     * Creates the PageTabAdapter for the page under the given point, falling back to the
     * closest page when the controller should use it.
     * @return The associated PageTabAdapter, null if none is found.
     */
    protected fun createPageTabAdapterUsingTouch(point: PointF): PageTabAdapter? {
        val adapter = recyclerView.adapter as? NewSendingTaggingDocumentAdapter
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        // Children are assumed to be in adapter order, starting at the first visible position.
        val currentPageIndex = layoutManager?.firstVisiblePosition ?: 0
        // Copied so the caller's point is never changed. It is converted to page-local coordinates
        // below.
        val answer = PointF(point.x, point.y)
        val inset = NewSendingTaggingDocumentAdapter.getPageHeightInset()
        var bestMatch: Triplet<Double?, View?, Page?> = Triplet.make(Double.MAX_VALUE, null, null)
        var index = currentPageIndex
        val children = recyclerView.childCount
        var answerPage: PageTabAdapter? = null
        for (i in 0 until children) {
            val child = recyclerView.getChildAt(i) ?: continue
            // Child bounds are shifted by the inset on both axes. Example: inset 10, top 100,
            // height 500 hits y in [110, 610).
            val scaledTop = inset + child.top
            val scaledBottom = scaledTop + child.height
            val scaledLeft = inset + child.left
            val scaledRight = scaledLeft + child.width
            if (answer.x >= scaledLeft &&
                answer.x < scaledRight &&
                answer.y >= scaledTop &&
                answer.y < scaledBottom) {
                // Page-local offset from the shifted top-left corner.
                answer.x -= scaledLeft.toFloat()
                answer.y -= scaledTop.toFloat()
                val page = adapter?.getItem(index)
                if (adapter != null && page != null) {
                    val size = Rect(
                        0,
                        0,
                        adapter.getWidthOfPageAtCurrentScale(page).toInt(),
                        adapter.getHeightOfPageAtCurrentScale(page).toInt()
                    )
                    answerPage = PageTabAdapter(page, size, answer, child)
                }
                // The first hit ends the search. With no adapter or page it yields null, even in
                // closest-page mode.
                break
            }

            if (shouldUseClosestPage()) {
                // On an axis where the point lies within the child's bounds, that term is zero.
                val distanceX = when {
                    answer.x < scaledLeft -> scaledLeft - answer.x
                    else -> answer.x - scaledRight
                }
                val distanceY = when {
                    answer.y < scaledTop -> scaledTop - answer.y
                    else -> answer.y - scaledBottom
                }
                val distance: Double = hypot(maxOf(0f, distanceX).toDouble(), maxOf(0f, distanceY).toDouble())
                // bestMatch starts at Double.MAX_VALUE, so the first child considered always
                // becomes the candidate.
                if (distance < bestMatch.a as Double) {
                    bestMatch.a = distance
                    bestMatch.b = child
                    bestMatch.c = adapter?.getItem(index)
                }
            }

            // The index wraps to 0 after the last item, and stays 0 without an adapter.
            index = if (adapter == null || index >= (adapter.getItemCount() - 1)) 0 else index + 1
        }

        // The closest page is used only when no child contained the point and at least one
        // candidate was recorded.
        if (shouldUseClosestPage() &&
            answerPage == null &&
                bestMatch.a != Double.MAX_VALUE) {
            bestMatch.b?.run {
                val scaledTop = inset + this.top
                val scaledBottom = scaledTop + this.height
                val scaledLeft = inset + this.left
                val scaledRight = scaledLeft + this.width
                // The point snaps to the edge of the closest child. Example: a point left of and
                // above the page becomes local (0, 0).
                answer.x = when {
                    answer.x < scaledLeft -> scaledLeft.toFloat()
                    answer.x > scaledRight -> scaledRight.toFloat()
                    else -> answer.x
                }
                answer.y = when {
                    answer.y < scaledTop -> scaledTop.toFloat()
                    answer.y > scaledBottom -> scaledBottom.toFloat()
                    else -> answer.y
                }
                answer.x -= scaledLeft.toFloat()
                answer.y -= scaledTop.toFloat()

                bestMatch.c?.let { page ->
                    val size = Rect(
                        0,
                        0,
                        adapter?.getWidthOfPageAtCurrentScale(page)?.toInt() ?: 0,
                        adapter?.getHeightOfPageAtCurrentScale(page)?.toInt() ?: 0)
                    answerPage = PageTabAdapter(page, size, answer, this)
                }
            }
        }

        return answerPage
    }

    /**
     * Try to update the controller to the closest page associated with current touch position.
     */
    protected fun updateToClosestPage(tab: Tab?) {
        val viewTouch = mViewTouch
        if (viewTouch != null) {
            // The page is resolved again from the current touch first; a tab, if given, overrides
            // the result.
            mPageTabAdapter = createPageTabAdapterUsingTouch(viewTouch)
        }
        if (tab != null) { // it's from a tab
            // For a tab, the page comes only from a document id and page number match, even if
            // that match is null.
            mPageTabAdapter = createPageTabAdapterForResize(tab)
        } else if (mPageTabAdapter == null) {
            /**
             * This is the case when the touch happens on a gap between pages.
             * We construct a 'mask' version of the current touch that does *not*
             * lie in the gap, and try to construct a PageTabAdapter from that.
             * Try using an X from either the actual last touch or the current touch.
             */
            mViewTouch?.let { currentTouch ->
                mLastViewTouch?.let { lastTouch ->
                    var mask = PointF(currentTouch.x, lastTouch.y)
                    // The gap fallback tries current x with last y, then last x with current y,
                    // then the last touch itself.
                    mPageTabAdapter = createPageTabAdapterUsingTouch(mask)
                    if (mPageTabAdapter == null) {
                        mask = PointF(lastTouch.x, currentTouch.y)
                        val pageStab = createPageTabAdapterUsingTouch(mask)
                        if (pageStab != null) {
                            mPageTabAdapter = pageStab
                        } else {
                            mPageTabAdapter = createPageTabAdapterUsingTouch(lastTouch)
                            mask = lastTouch
                        }
                    }
                    // mViewTouch becomes the last point tried, even when none of them found a
                    // page.
                    mViewTouch = mask
                }
            }
        }
    }

    /**
     * Try to get the PageTabAdapter associated when resizing a particular tab.
     * @param tab The tab that is being resized.
     * @return The associated PageTabAdapter, null if not found.
     */
    private fun createPageTabAdapterForResize(tab: Tab): PageTabAdapter? {
        val adapter = recyclerView.adapter as? NewSendingTaggingDocumentAdapter
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        var index = layoutManager?.firstVisiblePosition ?: 0
        if (adapter != null) {
            mViewTouch?.run {
                // Unlike the touch lookup, this point stays in view coordinates and is not made
                // page-local.
                val answer = PointF(this.x, this.y)
                val children = recyclerView.childCount
                for (i in 0 until children) {
                    val child = recyclerView.getChildAt(i)
                    val tabPage = adapter.getItem(index)
                    if (tabPage != null &&
                        tabPage.documentId == tab.documentId &&
                        tabPage.number == tab.pageNumber) {
                        val size = Rect(
                            0,
                            0,
                            adapter.getWidthOfPageAtCurrentScale(tabPage).toInt(),
                            adapter.getHeightOfPageAtCurrentScale(tabPage).toInt())
                        return PageTabAdapter(tabPage, size, answer, child)
                    }
                    // The index advances without wrapping, unlike createPageTabAdapterUsingTouch.
                    index++
                }
            }
        }
        return null
    }
}
