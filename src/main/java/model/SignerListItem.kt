package model

import com.dalvoza.envelope.domain.bizobj.Recipient

/**
 * One row of the signer list: the recipient, the name shown for it, the line above the name
 * (signing group members or the recipient's email), its status text, and whether it is the
 * signer who signs now.
 */
data class SignerListItem(
    val recipient: Recipient?,
    val name: String?,
    val headerText: String?,
    val statusText: String?,
    val isCurrentSigner: Boolean
)
