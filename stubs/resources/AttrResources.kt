// Stand-in for the scanning SDK's theme attribute holder, which the SDK's code imports as
// resources.AttrResources (a document scanner SDK that no registry serves): the theme attributes
// that name the hint texts of the workflow camera view.
package resources

import net.syvodor.snap.R

object AttrResources {
    val dont_move_hint: Int get() = R.attr.gallero_dont_move_hint
    val too_small_hint: Int get() = R.attr.gallero_too_small_hint
    val bad_angles_hint: Int get() = R.attr.gallero_bad_angles_hint
    val bad_aspect_ratio_hint: Int get() = R.attr.gallero_bad_aspect_ratio_hint
    val off_center_hint: Int get() = R.attr.gallero_off_center_hint
    val nothing_detected_hint: Int get() = R.attr.gallero_nothing_detected_hint
    val too_noisy_hint: Int get() = R.attr.gallero_too_noisy_hint
    val too_dark_hint: Int get() = R.attr.gallero_too_dark_hint
}
