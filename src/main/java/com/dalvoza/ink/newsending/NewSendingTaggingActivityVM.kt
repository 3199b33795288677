package com.dalvoza.ink.newsending

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Recipient

/**
 * Viewmodel holding relevant data for the tagging activity
 */
class NewSendingTaggingActivityVM : ViewModel() {
    /**
     * Every field here starts as false, null or 0. As ViewModel state, the values survive
     * configuration changes such as rotation until the activity finishes.
     */
    var isEditMode: Boolean = false

    /**
     * Whether the tagging is in bulk edit mode.
     */
    var isBulkEditMode: Boolean = false
    /**
     * Variable to save the current recipient.
     */
    var recipient: Recipient? = null
    /**
     * The color of the current recipient.
     */
    var recipientColor = 0
    /**
     * Variable to save the current recipient that called the tab fragment.
     */
    var tabListenerRecipient: Recipient? = null
    /**
     * The color of the tab listener recipient.
     */
    var tabListenerRecipientColor = 0
}
