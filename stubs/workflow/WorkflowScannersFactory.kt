// Stand-in for the scanning SDK's scanner factory, which the SDK's code imports as
// workflow.WorkflowScannersFactory (a document scanner SDK that no registry serves): the scanner
// class to use for each kind of workflow step.
package workflow

import io.gallero.sdk.ui.entity.workflow.WorkflowScanner
import io.gallero.sdk.ui.entity.workflow.WorkflowStep

class WorkflowScannersFactory(val scanners: Map<Class<out WorkflowStep>, Class<out WorkflowScanner>>)
