package com.dalvoza.core.ui.rewrite

import androidx.annotation.DimenRes

/**
 * Width and height of a dialog window on large screens and foldables, as dimension resource ids
 * (UiUtils.setDialogSize resolves them to pixels).
 */
data class DialogDimensions(
    @DimenRes val widthRes: Int,
    @DimenRes val heightRes: Int
)
