// Stand-in for the scanning SDK's view id holder, which the workflow screen imports as
// uiresources.IdResources (a document scanner SDK that no registry serves).
package uiresources

import net.syvodor.snap.R

object IdResources {
    val fragmentContainer: Int get() = R.id.gallero_fragment_container
}
