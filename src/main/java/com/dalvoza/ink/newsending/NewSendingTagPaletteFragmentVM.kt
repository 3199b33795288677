package com.dalvoza.ink.newsending

import androidx.lifecycle.ViewModel

/**
 * Viewmodel holding relevant data for taggingPalette
 */
class NewSendingTagPaletteFragmentVM : ViewModel() {
    /**
     * Stays 0, the unset marker, until setTagColor receives a nonzero color.
     */
    var recipientColor: Int = NewSendingTagPaletteFragment.DEFAULT_RECIPIENT_COLOR
}
