// Stand-in for the scanning SDK's automatic snapping, which the SDK's code imports as
// detection.AutosnapController (a document scanner SDK that no registry serves): its settings; as
// no frame is ever detected, it never takes a picture.
package detection

import net.syvodor.snap.camera.GalleroCameraView

class AutosnapController private constructor(val cameraView: GalleroCameraView, val detection: FrameDetection) {
    var isEnabled = false
        private set
    var ignoreBadAspectRatio = false
        private set
    var sensitivity = 0f
        private set

    fun setEnabled(enabled: Boolean) {
        isEnabled = enabled
    }

    fun setIgnoreBadAspectRatio(ignore: Boolean) {
        ignoreBadAspectRatio = ignore
    }

    fun setSensitivity(sensitivity: Float) {
        this.sensitivity = sensitivity
    }

    class Factory internal constructor() {
        fun create(cameraView: GalleroCameraView, detection: FrameDetection) = AutosnapController(cameraView, detection)
    }

    companion object {
        @JvmStatic
        val factory = Factory()
    }
}
