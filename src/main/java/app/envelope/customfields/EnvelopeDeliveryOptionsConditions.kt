package app.envelope.customfields

import com.dalvoza.envelope.domain.bizobj.CustomField

/**
 * Data class containing the conditions used to evaluate delivery options.
 */
internal data class EnvelopeDeliveryOptionsConditions(
    val isSigningBlocked: Boolean = true,
    val envelopeHasSBSSigners: Boolean = false,
    val customFields: List<CustomField> = mutableListOf(),
)
