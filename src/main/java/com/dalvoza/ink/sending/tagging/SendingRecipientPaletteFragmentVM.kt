/*
 * Keeps the selected palette row index across configuration changes, being a ViewModel.
 */
package com.dalvoza.ink.sending.tagging

import androidx.lifecycle.ViewModel

class SendingRecipientPaletteFragmentVM : ViewModel() {
    var recipientIndex = 0
}
