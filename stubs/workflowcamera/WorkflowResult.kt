// Stand-in for the scanning SDK's workflow result, which the SDK's code imports as
// workflowcamera.WorkflowResult (a document scanner SDK that no registry serves).
package workflowcamera

import io.gallero.sdk.ui.entity.workflow.Workflow
import io.gallero.sdk.ui.entity.workflow.WorkflowStepResult

class WorkflowResult {
    class WorkflowResultData(val workflow: Workflow, val stepResults: List<WorkflowStepResult>)
}
