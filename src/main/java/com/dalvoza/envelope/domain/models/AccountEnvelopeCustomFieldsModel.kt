package com.dalvoza.envelope.domain.models

/**
 * Data class containing AccountID and EnvelopeCustomFields
 */
data class AccountEnvelopeCustomFieldsModel(
    var accountId: String,
    var envelopeCustomFieldsModel: EnvelopeCustomFieldsModel?
)
