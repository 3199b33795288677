/*
 * Holds the selected palette position, starting at 0, and survives configuration changes.
 */
package com.dalvoza.ink.newsending

import androidx.lifecycle.ViewModel

class NewSendingRecipientPaletteFragmentVM : ViewModel() {
    private var recipientIndex = 0
    fun getRecipientIndex(): Int {
        return recipientIndex
    }

    fun setRecipientIndex(recipientIndex: Int) {
        this.recipientIndex = recipientIndex
    }
}
