/*
 * Hosts a WorkflowCameraFragment and ends with an activity result. On first creation it builds the
 * fragment, hands it any custom camera settings, workflow and workflow scanners found in the
 * launching intent, and adds it under the tag CameraFragmentTAG. After recreation it finds the
 * restored fragment by that tag instead. The finish methods set RESULT_OK with the workflow and
 * its step results, RESULT_CANCELED, or the code 502, and then close the activity.
 */
package io.gallero.sdk.ui.view.workflow

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.provider.Settings
import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep
import io.gallero.sdk.ui.view.base.BaseActivity
import workflowconfig.WorkflowCameraConfigKey
import workflowcamera.WorkflowCameraFragment
import workflowcamera.WorkflowResult
import uiresources.IdResources
import uiresources.LayoutResources
import provider.ResultProvider
import uicomponent.SdkUiComponent

class WorkflowScannerActivity: BaseActivity(), ResultProvider<SdkUiComponent> {

    /**
     * Assigned in both branches of onCreate; calling pauseScanning, resumeScanning or
     * onBackPressed before onCreate would throw UninitializedPropertyAccessException.
     */
    private lateinit var workflowFragment: WorkflowCameraFragment

    fun finishWithResult(workflowResult: WorkflowResult.WorkflowResultData) {
        val intent = Intent()
        intent.putExtra("WORKFLOW_EXTRA", workflowResult.workflow)
        // putParcelableArrayListExtra takes an ArrayList, so the step results are copied into one.
        intent.putParcelableArrayListExtra("WORKFLOW_RESULT_EXTRA", ArrayList(workflowResult.stepResults))
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    fun finishCancelled() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    fun finishWithErrorCode() {
        setResult(502)
        finish()
    }

    fun openAppSettings() {
        // The package URI opens the system details screen for this app's own package.
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", packageName, null)
        )
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    fun pauseScanning() {
        workflowFragment.pauseScanning()
    }

    fun resumeScanning() {
        workflowFragment.resumeScanning()
    }

    override fun getResult(): SdkUiComponent {
        return sdkUIComponent2
    }

    override fun onBackPressed() {
        workflowFragment.onBackPressed()
        // The fragment sees the back press first, and the inherited handling then runs whatever
        // the fragment did.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(LayoutResources.activity_workflow_camera)

        if (savedInstanceState == null) {
            workflowFragment = WorkflowCameraFragment()
            if (intent.hasExtra("CUSTOM_CONFIGURATION")) {
                val cameraConfigBundle = intent.getBundleExtra("CUSTOM_CONFIGURATION")
                val cameraConfigMap = HashMap<String, Any>()
                // Only keys named by WorkflowCameraConfigKey are copied, so any other bundle
                // entries are dropped. A listed key that is present with a null value makes the !!
                // throw.
                WorkflowCameraConfigKey.values()
                    .filter { cameraConfigBundle.containsKey(it.key) }
                    .forEach {
                        cameraConfigMap[it.key] = cameraConfigBundle[it.key]!!
                    }
                workflowFragment.setCameraConfiguration(cameraConfigMap)
            }
            if (intent.hasExtra("WORKFLOW")) {
                val workflow = intent.getParcelableExtra<Workflow>("WORKFLOW") as Workflow
                workflowFragment.setWorkflow(workflow)
            }
            if (intent.hasExtra("CUSTOM_WORKFLOW_SCANNERS")) {
                val rawMap = intent.getSerializableExtra("CUSTOM_WORKFLOW_SCANNERS") as HashMap<Class<out WorkflowStep>, Class<out WorkflowScanner>>
                workflowFragment.setWorkflowScanners(rawMap)
            }
            addFragment(IdResources.fragmentContainer, workflowFragment,"CameraFragmentTAG")
        } else {
            // Intent extras are not read again on recreation; the fragment is looked up by the
            // same tag that addFragment used.
            workflowFragment = supportFragmentManager.findFragmentByTag("CameraFragmentTAG") as WorkflowCameraFragment
        }
    }

    companion object
}
