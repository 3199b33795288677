// Stand-in for the scanning SDK's frame detection of workflow steps, which the SDK's code imports as
// detection.FrameDetection (a detection engine of a document scanner SDK that no registry serves):
// its settings, overlays and listeners; with no engine behind it, no frame is ever detected.
package detection

import android.view.View
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import net.syvodor.snap.lib.detector.DetectionResult
import workflow.WorkflowScannersFactory

class FrameDetection internal constructor() {
    class PageInfo(val step: WorkflowStep)

    class DetectedFrameData(val status: Int, val result: DetectionResult, val pageInfo: PageInfo?)

    interface FrameDetectionListener {
        fun onDetectedFrame(detectedFrameData: DetectedFrameData): Boolean
    }

    private val listeners = LinkedHashSet<FrameDetectionListener>()
    private val overlays = LinkedHashSet<View>()
    var isDetectionEnabled = false
        private set
    var step: WorkflowStep? = null
        private set
    var scannersFactory: WorkflowScannersFactory? = null
        private set

    fun setDetectionEnabled(enabled: Boolean) {
        isDetectionEnabled = enabled
    }

    fun attachOverlay(overlay: View) {
        overlays.add(overlay)
    }

    fun detachOverlay(overlay: View) {
        overlays.remove(overlay)
    }

    fun addListener(listener: FrameDetectionListener) {
        listeners.add(listener)
    }

    fun setScannersFactory(factory: WorkflowScannersFactory) {
        scannersFactory = factory
    }

    fun setStep(step: WorkflowStep) {
        this.step = step
    }
}
