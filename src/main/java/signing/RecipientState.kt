package signing

import androidx.lifecycle.ViewModel
import com.dalvoza.bizobj.Recipient

/**
 * [ViewModel] containing data about the state of a recipient.
 */
class RecipientState : ViewModel() {
    /**
     * The sender of the envelope.
     */
    @JvmField
    var sender: Recipient? = null

    /**
     * The signer associated with the recipient agreeing to sign.
     */
    @JvmField
    var signer: Recipient? = null

    /**
     * Whether the envelope has been signed.
     */
    @JvmField
    var isSigned: Boolean = false

    /**
     * Any message accompanying the envelope.
     */
    @JvmField
    var message: String? = null

    /**
     * The status of the envelope.
     */
    @JvmField
    var status: Int = 0
}
