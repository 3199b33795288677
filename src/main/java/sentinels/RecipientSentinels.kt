package sentinels

import com.dalvoza.envelope.domain.bizobj.Recipient

/**
 * Marker recipients that stand in a recipient section for a place rather than a person; they are
 * compared by identity.
 */
object RecipientSentinels {
    private val CURRENT = Recipient(recipientId = "", type = Recipient.Type.Signer, tabs = emptyList())

    /** The marker for "the current signer" in the current section. */
    fun current(): Recipient = CURRENT
}
