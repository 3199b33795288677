/*
 * Every touch event must be passed to recordOnTouchEvent, because the single platform
 * GestureDetector needs the whole down/up sequence to tell a single tap from a double tap or a
 * long press. A double tap does three things in this order: it changes the zoom of the adapter
 * page under the finger, reports the point to the pinch-zoom listener, and only then calls the
 * gesture listener's onDoubleTap.
 */
package com.dalvoza.androidsdk.pdf.ui.controllers

import android.content.Context
import android.graphics.PointF
import android.view.GestureDetector
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFViewerSettings
import com.dalvoza.androidsdk.pdf.ui.adapter.PdfViewAdapter
import com.dalvoza.androidsdk.pdf.ui.common.DocumentDragAutoScrollHelper

/**
 * Turns single taps, long presses and double taps on the viewer into the viewer's callbacks. A
 * double tap also zooms the pages in by ZOOM_BY around the tapped point.
 */
class GestureController(
    context: Context,
    private val recyclerView: RecyclerView,
    private val autoScrollerHelper: DocumentDragAutoScrollHelper?,
    private val listener: IGestureController,
    private val pinchZoomListener: PinchZoomController.IPinchZoomController,
    private val pdfViewerSettings: DSMPDFViewerSettings?
) {
    interface IGestureController {
        fun onSingleTap(event: MotionEvent)

        fun onLongPress(event: MotionEvent)

        fun onDoubleTap(event: MotionEvent)
    }

    private val gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {
        // The detector calls this only once it is sure that no second tap follows, so a double tap
        // never also reports a single tap.
        override fun onSingleTapConfirmed(e: MotionEvent): Boolean {
            listener.onSingleTap(e)
            return true
        }

        override fun onLongPress(e: MotionEvent) {
            listener.onLongPress(e)
        }

        override fun onDoubleTap(e: MotionEvent): Boolean {
            // Without a PdfViewAdapter no zoom happens, but the listener still hears of the double
            // tap.
            val adapter = recyclerView.adapter as? PdfViewAdapter
            if (adapter != null) {
                val child = recyclerView.findChildViewUnder(e.x, e.y)
                // A tap outside any page, or on a child with no adapter position (-1), falls back
                // to page 0.
                val position = child?.let { recyclerView.getChildAdapterPosition(it) }?.coerceAtLeast(0) ?: 0
                adapter.applyZoomChanges(ZOOM_BY, adapter.getPage(position), position)
                // The tapped point is passed on just as a pinch passes its focus point when it
                // ends.
                pinchZoomListener.onPinchZoom(PointF(e.x, e.y))
            }
            listener.onDoubleTap(e)
            return true
        }
    })

    fun recordOnTouchEvent(event: MotionEvent) {
        gestureDetector.onTouchEvent(event)
    }

    companion object {
        /**
         * This ratio goes to applyZoomChanges on each double tap, in the same place where a pinch
         * passes its scale factor.
         */
        const val ZOOM_BY = 1.5f
    }
}
