package app.zalleren

import android.view.View

/**
 * One row of the document highlighting topics sheet: the topic, whether it is the topic shown now,
 * and what a tap on the row does.
 */
data class BottomSheetItem(
    val topic: String,
    val selected: Boolean,
    val onClick: (View) -> Unit
)
