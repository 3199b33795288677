package signing.decision

/**
 * Hears the decline reason that the signer picks from the list.
 */
interface DeclineReasonCallback {
    fun submitReason(reason: String)
}
