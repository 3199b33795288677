package com.dalvoza.androidsdk.dsmodels

/**
 * Class to keep the default recipient parameters.
 */
data class DSRecipientDefault(
    var recipientEmail: String,
    val recipientName: String,
    val inPersonSignerName: String?,
    var inPersonSignerEmail: String?,
    val recipientId: String?,
    val recipientRoleName: String?,
    val recipientSelectorType: DSEnvelopeDefaultsUniqueRecipientSelectorType
)
