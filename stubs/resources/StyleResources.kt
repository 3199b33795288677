// Stand-in for the scanning SDK's style holder, which the SDK's code imports as
// resources.StyleResources (a document scanner SDK that no registry serves).
package resources

object StyleResources {
    val Theme_AppCompat_Light_Dialog_Alert: Int get() = androidx.appcompat.R.style.Theme_AppCompat_Light_Dialog_Alert
}
