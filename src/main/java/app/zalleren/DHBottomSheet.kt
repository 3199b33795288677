/*
 * Holds one option's text, its selected state and its click handler together.
 */
package app.zalleren

import android.view.View

data class DHBottomSheet(
    val text: String,
    val isSelected: Boolean,
    val listener: View.OnClickListener
)
