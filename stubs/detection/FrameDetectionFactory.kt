// Stand-in for the scanning SDK's frame detection factory, which the SDK's code imports as
// detection.FrameDetectionFactory (a document scanner SDK that no registry serves).
package detection

import net.syvodor.snap.camera.GalleroCameraView

class FrameDetectionFactory private constructor() {
    fun create(cameraView: GalleroCameraView): FrameDetection = FrameDetection()

    companion object {
        @JvmStatic
        val instance = FrameDetectionFactory()
    }
}
