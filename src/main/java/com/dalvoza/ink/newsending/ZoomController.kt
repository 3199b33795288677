package com.dalvoza.ink.newsending

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.ink.tagging.DocumentDragAutoScrollHelper
import com.dalvoza.ink.tagging.TwoWayLayoutManager

/**
 * Controller that deals with zoom and scroll of a page.
 */
open class ZoomController(
    context: Context,
    private val recyclerView: RecyclerView,
    zoomControllerListener: IZoomController,
    private val documentDragAutoScrollHelper: DocumentDragAutoScrollHelper?,
    touchSlop: Int) : PageTouchController(recyclerView, null, touchSlop) {

    /**
     * Detector for scale gesture events.
     */
    private val mZoomDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            // ScaleGestureDetector gives the scale change since the previous event, not since the
            // gesture began.
            val zoom = detector.scaleFactor
            val focusX = detector.focusX
            val focusY = detector.focusY
            val point = PointF(focusX, focusY)
            performZoom(point, zoom)
            return true
        }
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            // The in-progress flag spans from the pinch start to its end.
            zoomControllerListener.setZoomInProgress(true)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            zoomControllerListener.setZoomInProgress(false)
        }
    })

    /**
     * Keeps track of the zoom origin.
     */
    private var mZoomOrigin = PointF(0.0F, 0.0F)

    interface IZoomController {
        fun setZoomInProgress(shouldEnable: Boolean)
    }

    /* Overrides **/
    /**
     * We want the controller to bind to a page for zoom.
     * @return A bool indicating whether the controller should be strictly bound to a page.
     */
    override fun shouldUseClosestPage(): Boolean {
        // A pinch focus in the gap between pages still binds to the nearest page.
        return true
    }

    /**
     * The interface for dispatching touches to the zoom controller.
     * @param event The motion event.
     */
    open fun recordOnTouchEvent(event: MotionEvent) {
        mZoomDetector.onTouchEvent(event)
    }

    override fun didHandleMove(point: PointF): Boolean {
        return false
    }

    override fun didHandleEnd(point: PointF): Boolean {
        return false
    }

    /**
     * Helper function that calculates the new origin coordinates for a zoom event.
     * @param origin The current origin coordinates of the zoom.
     * @param scaleFactor The current scale factor of the zoom.
     */
    private fun scaleOrigin(origin: PointF, scaleFactor: Float): PointF {
        // update also shifts the touch history. With no page found, the origin itself is returned.
        update(origin)
        if (mPageTabAdapter == null) {
            return origin
        }

        /* Get some basic offsets that relate to each page being scaled. **/
        val adapter = recyclerView.adapter as? NewSendingTaggingDocumentAdapter
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        // Scroll offsets turn the screen origin into document coordinates.
        val paddingTop = layoutManager?.computeVerticalScrollOffset(RecyclerView.State()) ?: 0
        val paddingLeft = layoutManager?.computeHorizontalScrollOffset(RecyclerView.State()) ?: 0
        val originReal = PointF(origin.x + paddingLeft, origin.y + paddingTop)
        val currentIndex: Int = mPageTabAdapter?.page?.run {
            adapter?.getItemPosition(this) } ?: 0
        val inset = NewSendingTaggingDocumentAdapter.getPageHeightInset()
        // Example: page index 3 with inset 10 gives a 30 px offset.
        val offsetPageHeight = (currentIndex * inset).toFloat()

        /* Now we want to get the direction that the zoom should pan in. **/
        // The last origin is scaled around the page offset and compared with the new origin
        val direction = PointF(
            (mZoomOrigin.x - inset.toFloat()) * scaleFactor + inset.toFloat() - originReal.x,
            (mZoomOrigin.y - offsetPageHeight) * scaleFactor + offsetPageHeight - originReal.y)
        // Stored so the next call measures from this origin.
        mZoomOrigin = originReal
        return direction
    }

    /**
     * Function that perform scroll and zoom based on input pinch origin point, and zoom scale.
     */
    protected fun performZoom(origin: PointF, scaleFactor: Float) {
        val adapter = recyclerView.adapter as? NewSendingTaggingDocumentAdapter
        // A factor of 1 only refreshes mZoomOrigin, so the next call measures just the scale
        // change. With an unchanged origin o, direction becomes (o - inset) * (scale - 1). For
        // example, o.x 110, inset 10, scale 2 gives 100.
        scaleOrigin(origin, 1.0F)
        adapter?.run {
            val scaleToGo = this.scale
            // The ratio of zoomChange's result to the scale read before it; a ratio of 1 means no
            // scroll.
            val scale = zoomChange(scaleFactor, null) / scaleToGo
            val offset = scaleOrigin(origin, scale)
            if (scale != 1.0F) {
                // toInt truncates toward zero, so fractional pixels are dropped on each event.
                val originXOnScreen = offset.x.toInt()
                val originYOnScreen = offset.y.toInt()
                documentDragAutoScrollHelper?.scrollTargetBy(originXOnScreen, originYOnScreen)
            }
        }
    }
}
