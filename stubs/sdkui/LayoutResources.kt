// Stand-in for the scanning SDK's layout holder, which the SDK's code imports as
// sdkui.LayoutResources (a document scanner SDK that no registry serves).
package sdkui

import net.syvodor.snap.R

object LayoutResources {
    val activity_camera: Int get() = R.layout.gallero_activity_camera
}
