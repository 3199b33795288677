// Stand-in for the scanning SDK's view id holder, which the SDK's code imports as
// sdkui.IdResources (a document scanner SDK that no registry serves).
package sdkui

import net.syvodor.snap.R

object IdResources {
    val fragmentContainer: Int get() = R.id.gallero_fragment_container
}
