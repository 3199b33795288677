package com.dalvoza.ink.sending.tagging

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Recipient

/**
 * Plain mutable fields; as a ViewModel they survive configuration changes like rotation, not
 * process death.
 */
class SendingTaggingActivityVM : ViewModel() {
    var isEditMode: Boolean = false

    var isBulkEditMode = false

    var recipient: Recipient? = null

    var recipientColor: Int = 0

    var lastSelectedRecipient: Recipient? = null

    /**Flag to know if default edit text is visible or not*/
    var defaultEditTextVisible: Boolean = false

    var tabListenerRecipient: Recipient? = null
    var tabListenerRecipientColor: Int = 0
}
