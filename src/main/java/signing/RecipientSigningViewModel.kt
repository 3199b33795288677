/*
 * Holds the envelope and recipient being signed, and whether signing has started yet.
 */
package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient

class RecipientSigningViewModel : ViewModel() {
    var envelope: Envelope? = null
    var recipient: Recipient? = null
    var isSigningStarted = false
}
