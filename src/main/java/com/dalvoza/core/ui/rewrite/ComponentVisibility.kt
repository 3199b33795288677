package com.dalvoza.core.ui.rewrite

/**
 * Which action components an [AdaptiveDialogFragment] shows for its current form: the close icon
 * and the drag handle on a bottom sheet, the action buttons at the bottom on a sized dialog. The
 * layouts bind their views' visibility to these flags.
 */
data class ComponentVisibility(
    val isCloseIconVisible: Boolean,
    val isBottomActionVisible: Boolean,
    val isDragHandleVisible: Boolean,
)
