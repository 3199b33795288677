/*
 * Implements DSMPDFTapListener with empty handlers. Double taps, long presses, pinch zooms and
 * single taps delivered here trigger nothing.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.graphics.PointF
import android.view.MotionEvent

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFTapListener

class PDFClickDelegate : DSMPDFTapListener{
    override fun onDoubleTap(event: MotionEvent) {
    }

    override fun onLongPress(event: MotionEvent) {
    }

    override fun onPinchZoom(pointF: PointF) {
    }

    override fun onSingleTap(event: MotionEvent) {
    }

}
