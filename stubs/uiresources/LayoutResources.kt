// Stand-in for the scanning SDK's layout holder, which the workflow screen imports as
// uiresources.LayoutResources (a document scanner SDK that no registry serves).
package uiresources

import net.syvodor.snap.R

object LayoutResources {
    val activity_workflow_camera: Int get() = R.layout.gallero_activity_workflow_camera
}
