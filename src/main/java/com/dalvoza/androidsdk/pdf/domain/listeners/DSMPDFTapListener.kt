/*
 * Single taps, long presses and double taps arrive as the raw MotionEvent; pinch zoom gives a
 * PointF.
 */
package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.PointF
import android.view.MotionEvent

/** Gestures on the PDF viewer. */
interface DSMPDFTapListener {
    fun onSingleTap(event: MotionEvent)

    fun onLongPress(event: MotionEvent)

    fun onDoubleTap(event: MotionEvent)

    fun onPinchZoom(pointF: PointF)
}
