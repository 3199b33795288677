/*
 * Redraws the inherited finder overlay from each detected frame by forwarding the frame, its
 * width, height and orientation and the finder and preview rectangles unchanged, and always
 * returns false to the detection callback.
 */
package io.gallero.sdk.ui.view.workflow

import android.content.Context
import android.util.AttributeSet
import io.gallero.sdk.ui.camera.FinderOverlayView
import framehandling.FrameDetection

open class WorkflowFinderOverlayView(context: Context, attrs: AttributeSet) : FinderOverlayView(context, attrs), FrameDetection.FrameDetectionListener {
    override fun onDetectedFrame(detectedFrameData: FrameDetection.DetectedFrameData): Boolean {
        updateFromFrame(detectedFrameData.frame, detectedFrameData.frameWidth, detectedFrameData.frameHeight, detectedFrameData.frameOrientation, detectedFrameData.finderRect, detectedFrameData.previewRect)
        return false
    }
}
