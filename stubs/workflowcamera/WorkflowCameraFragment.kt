// Stand-in for the scanning SDK's workflow camera screen, which the SDK's code imports as
// workflowcamera.WorkflowCameraFragment (a document scanner SDK that no registry serves). There is
// no camera behind it: it keeps the workflow, the scanners and the camera configuration that it is
// given and whether scanning is paused, and shows a plain camera view.
package workflowcamera

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import net.syvodor.snap.camera.GalleroCameraView

class WorkflowCameraFragment : Fragment() {
    val cameraConfiguration = HashMap<String, Any>()
    var workflow: Workflow? = null
        private set
    val workflowScanners = HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>()
    var isScanningPaused = false
        private set

    fun setCameraConfiguration(configuration: Map<String, Any>) {
        cameraConfiguration.putAll(configuration)
    }

    fun setWorkflow(workflow: Workflow) {
        this.workflow = workflow
    }

    fun setWorkflowScanners(scanners: Map<Class<out WorkflowStep>, Class<out WorkflowScanner>>) {
        workflowScanners.putAll(scanners)
    }

    fun pauseScanning() {
        isScanningPaused = true
    }

    fun resumeScanning() {
        isScanningPaused = false
    }

    /** Back leaves the workflow: scanning stops. */
    fun onBackPressed() {
        isScanningPaused = true
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        GalleroCameraView(inflater.context)
}
