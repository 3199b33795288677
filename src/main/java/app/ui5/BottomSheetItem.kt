/*
 * Pairs one bottom sheet row's label with its icon.
 */
package app.ui5

import android.graphics.drawable.Drawable

data class BottomSheetItem(val title: String, val drawable: Drawable)
