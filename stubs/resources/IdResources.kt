// Stand-in for the scanning SDK's view id holder of its workflow camera view, which the SDK's code
// imports as resources.IdResources (a document scanner SDK that no registry serves).
package resources

import net.syvodor.snap.R

object IdResources {
    val galleroCameraView: Int get() = R.id.gallero_camera_view
    val finder_overlay: Int get() = R.id.gallero_finder_overlay
    val polygonView: Int get() = R.id.gallero_polygon_view
    val cancelBtn: Int get() = R.id.gallero_cancel_button
    val flashBtn: Int get() = R.id.gallero_flash_button
    val shutterBtn: Int get() = R.id.gallero_shutter_button
    val enableCameraBtn: Int get() = R.id.gallero_enable_camera_button
    val hint: Int get() = R.id.gallero_hint
    val progressView: Int get() = R.id.gallero_progress
    val finder_title: Int get() = R.id.gallero_finder_title
    val finder_message: Int get() = R.id.gallero_finder_message
    val cameraPermissionView: Int get() = R.id.gallero_camera_permission
}
