package signing.decision

/**
 * The signer's decision to decline: the reason given, and whether consent to do business
 * electronically is withdrawn. The signing page takes it as the JSON argument of its decline call,
 * so the property names are the ones that call reads.
 */
data class ConsumerDisclosureResult(
    val reason: String,
    val consentWithdrawn: Boolean
)
