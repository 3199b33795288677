package com.dalvoza.ink.sending.tagging

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector

import androidx.recyclerview.widget.RecyclerView

import com.dalvoza.ink.tagging.TwoWayLayoutManager
import com.dalvoza.ink.tagging.TwoWayScrollHelper

/**
 * Pinch zoom of the sending tagging document: the adapter rescales the pages and the document
 * scrolls so that the pinch focus stays in place.
 */
open class ZoomController(
    context: Context,
    private val recyclerView: RecyclerView,
    zoomControllerListener: IZoomController,
    private val scrollHelper: TwoWayScrollHelper?,
    touchSlop: Int) : PageTouchController(recyclerView, null, touchSlop) {

    interface IZoomController {
        fun setZoomInProgress(shouldEnable: Boolean)
    }

    private val mZoomDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScale(detector: ScaleGestureDetector): Boolean {
            performZoom(PointF(detector.focusX, detector.focusY), detector.scaleFactor)
            return true
        }

        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            zoomControllerListener.setZoomInProgress(true)
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            zoomControllerListener.setZoomInProgress(false)
        }
    })

    /**
     * The last zoom origin in document coordinates.
     */
    private var mZoomOrigin = PointF(0.0F, 0.0F)

    /**
     * A pinch focus between pages binds to the nearest page.
     */
    override fun shouldUseClosestPage(): Boolean {
        return true
    }

    /**
     * Touch events go to the scale detector.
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
     * How far the document has to scroll so that the origin stays under the fingers after
     * scaling by scaleFactor; the origin itself when it is on no page.
     */
    private fun scaleOrigin(origin: PointF, scaleFactor: Float): PointF {
        update(origin)
        val placement = mPageTabAdapter ?: return origin
        val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter
        val layoutManager = recyclerView.layoutManager as? TwoWayLayoutManager
        val paddingTop = layoutManager?.computeVerticalScrollOffset(RecyclerView.State()) ?: 0
        val paddingLeft = layoutManager?.computeHorizontalScrollOffset(RecyclerView.State()) ?: 0
        val originReal = PointF(origin.x + paddingLeft, origin.y + paddingTop)
        val currentIndex = adapter?.getItemPosition(placement.page) ?: 0
        val inset = SendingTaggingDocumentAdapter.getPageHeightInset()
        val offsetPageHeight = (currentIndex * inset).toFloat()
        val direction = PointF(
            (mZoomOrigin.x - inset.toFloat()) * scaleFactor + inset.toFloat() - originReal.x,
            (mZoomOrigin.y - offsetPageHeight) * scaleFactor + offsetPageHeight - originReal.y)
        mZoomOrigin = originReal
        return direction
    }

    /**
     * Zooms the pages by scaleFactor around origin and scrolls to keep origin in place.
     */
    protected fun performZoom(origin: PointF, scaleFactor: Float) {
        val adapter = recyclerView.adapter as? SendingTaggingDocumentAdapter ?: return
        scaleOrigin(origin, 1.0F)
        val scaleBefore = adapter.scale
        val scale = adapter.zoomChange(scaleFactor, null) / scaleBefore
        val offset = scaleOrigin(origin, scale)
        if (scale != 1.0F) {
            scrollHelper?.scrollTargetBy(offset.x.toInt(), offset.y.toInt())
        }
    }
}
