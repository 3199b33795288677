/*
 * Keeps the palette's recipient color when the fragment view is rebuilt; zero means unset.
 */
package com.dalvoza.ink.sending.tagging

import androidx.lifecycle.ViewModel

class SendingTagPaletteFragmentVM : ViewModel() {
    var recipientColor: Int = SendingTagPaletteFragment.DEFAULT_RECIPIENT_COLOR
        set(value) {
            field = value
        }
}
