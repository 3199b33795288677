package com.dalvoza.androidsdk.pdf.ui.controllers

import android.content.Context
import android.graphics.PointF
import android.view.MotionEvent
import android.view.ScaleGestureDetector
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper

/**
 * Turns two-finger pinches on the viewer into zoom changes of its pages. While a pinch lasts the
 * viewer is told that a zoom is in progress, and at its end where it happened.
 */
class PinchZoomController(
    context: Context,
    private val recyclerView: RecyclerView,
    private val autoScrollerHelper: DocumentDragAutoScrollHelper?,
    private val listener: IPinchZoomController,
    private val pdfViewerSettings: DSMPDFViewerSettings?
) {
    interface IPinchZoomController {
        fun setZoomInProgress(zoomInProgress: Boolean)

        fun onPinchZoom(pointF: PointF)
    }

    private var lastPoint = PointF(0f, 0f)

    private val scaleGestureDetector = ScaleGestureDetector(context, object : ScaleGestureDetector.SimpleOnScaleGestureListener() {
        override fun onScaleBegin(detector: ScaleGestureDetector): Boolean {
            listener.setZoomInProgress(true)
            return true
        }

        override fun onScale(detector: ScaleGestureDetector): Boolean {
            lastPoint = PointF(detector.focusX, detector.focusY)
            performZoom(lastPoint, detector.scaleFactor, getPositionAt(lastPoint))
            return true
        }

        override fun onScaleEnd(detector: ScaleGestureDetector) {
            listener.setZoomInProgress(false)
            listener.onPinchZoom(PointF(detector.focusX, detector.focusY))
        }
    })

    fun recordOnTouchEvent(event: MotionEvent) {
        scaleGestureDetector.onTouchEvent(event)
    }

    /** Remembers where the last gesture started. */
    fun updatePoint(point: PointF) {
        lastPoint = point
    }

    /**
     * Multiplies the pages' zoom scale by the ratio, within the adapter's limits; a negative ratio
     * goes back to the smallest scale. Returns the scale now in use, or null without pages.
     */
    fun performZoom(point: PointF, ratio: Float, position: Int): Float? {
        lastPoint = point
        val adapter = recyclerView.adapter as? PdfViewAdapter ?: return null
        return adapter.applyZoomChanges(ratio, adapter.getPage(position), position)
    }

    private fun getPositionAt(point: PointF): Int {
        val child = recyclerView.findChildViewUnder(point.x, point.y) ?: return 0
        return recyclerView.getChildAdapterPosition(child).coerceAtLeast(0)
    }
}
