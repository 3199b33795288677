// Stand-in for the scanning SDK's frame detection types, which the SDK's code imports as
// framehandling.FrameDetection (a document scanner SDK that no registry serves).
package framehandling

import android.graphics.Rect

class FrameDetection {
    class DetectedFrameData(
        val frame: ByteArray,
        val frameWidth: Int,
        val frameHeight: Int,
        val frameOrientation: Int,
        val finderRect: Rect?,
        val previewRect: Rect?
    )

    interface FrameDetectionListener {
        fun onDetectedFrame(detectedFrameData: DetectedFrameData): Boolean
    }
}
