/*
 * Resolves the app's color resources into one Material 3 CheckboxColors set, so checkboxes can
 * share a single design-system palette instead of each picking its own colors.
 */
package core.ui.compose

import androidx.compose.material3.CheckboxColors
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import app.resources7.ColorResources

object DSColor {

    /**
     * Must run inside composition because colorResource is composable; each call resolves the
     * colors again from the current resources.
     */
    @Composable
    fun getDSCheckBoxColors(): CheckboxColors {
        // Several slots share a resource: checkbox_selected fills the checked box and both checked
        // and disabled-indeterminate borders, and transparent white serves the unchecked checkmark
        // and disabled unchecked box.
        return CheckboxColors(
            checkedCheckmarkColor = colorResource(id = ColorResources.ds_white),
            uncheckedCheckmarkColor = colorResource(id = ColorResources.bg_background_transparent_white),
            checkedBoxColor = colorResource(id = ColorResources.checkbox_selected),
            uncheckedBoxColor = colorResource(id = ColorResources.ds_white),
            disabledCheckedBoxColor = colorResource(id = ColorResources.checkbox_disabled_selected_box_color),
            disabledUncheckedBoxColor = colorResource(id = ColorResources.bg_background_transparent_white),
            disabledIndeterminateBorderColor = colorResource(id = ColorResources.checkbox_selected),
            checkedBorderColor = colorResource(id = ColorResources.checkbox_selected),
            uncheckedBorderColor = colorResource(id = ColorResources.checkbox_un_selected),
            disabledBorderColor = colorResource(id = ColorResources.checkbox_disabled_selected_box_color),
            disabledUncheckedBorderColor = colorResource(id = ColorResources.checkbox_disabled_un_selected),
            disabledIndeterminateBoxColor = colorResource(id = ColorResources.checkbox_indeterminate_border_color),
        )
    }
}
