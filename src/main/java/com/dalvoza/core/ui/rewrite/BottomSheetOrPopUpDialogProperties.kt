package com.dalvoza.core.ui.rewrite

import android.view.WindowManager
import com.google.android.material.bottomsheet.BottomSheetBehavior

/**
 * A data class and Layout Properties for the DialogFragment.
 *
 * We can customize the bottom sheet based on need.
 *
 * @param widthOfDialog The width of the dialog window, as a dimension resource id
 * or MATCH_PARENT / WRAP_CONTENT.
 *
 * @param heightOfDialog The height of the dialog window, as a dimension resource id
 * or MATCH_PARENT / WRAP_CONTENT.
 * The default value is WRAP_CONTENT .
 *
 * @param bottomSheetState The bottom sheet state of the
 * Bottom sheet, when it is initially shown.
 * The default value is
 * [BottomSheetBehavior.STATE_EXPANDED] .
 */
data class BottomSheetOrPopUpDialogProperties(
    val widthOfDialog: Int,
    val heightOfDialog: Int = WindowManager.LayoutParams.WRAP_CONTENT,
    val bottomSheetState: Int = BottomSheetBehavior.STATE_EXPANDED
)
