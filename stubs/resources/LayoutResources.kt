// Stand-in for the scanning SDK's layout holder of its workflow camera view, which the SDK's code
// imports as resources.LayoutResources (a document scanner SDK that no registry serves).
package resources

import net.syvodor.snap.R

object LayoutResources {
    val workflow_camera_view: Int get() = R.layout.gallero_workflow_camera_view
}
