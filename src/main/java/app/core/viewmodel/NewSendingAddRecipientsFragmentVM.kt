package app.core.viewmodel

import androidx.lifecycle.ViewModel

/**
 * State of the new sending flow's add-recipient dialog that outlives its views: whether the
 * in-person signer role is chosen and whether the host fields are switched on. The dialog reads
 * both back when it is recreated, to show the host fields again.
 */
class NewSendingAddRecipientsFragmentVM : ViewModel() {

    private var ipsSelected = false
    private var hostEnabled = false

    fun setIpsSelected(selected: Boolean) {
        ipsSelected = selected
    }

    fun isIpsSelected(): Boolean = ipsSelected

    fun setHostEnabled(enabled: Boolean) {
        hostEnabled = enabled
    }

    fun isHostEnabled(): Boolean = hostEnabled
}
