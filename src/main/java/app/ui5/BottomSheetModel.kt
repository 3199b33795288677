/*
 * Bundles a sheet title, a required first row and two optional rows.
 */
package app.ui5

import android.graphics.drawable.Drawable

data class BottomSheetModel(
    val title: String,
    val item1Title: String,
    val item1Drawable: Drawable,
    val item2: BottomSheetItem?,
    val item3: BottomSheetItem?
)
