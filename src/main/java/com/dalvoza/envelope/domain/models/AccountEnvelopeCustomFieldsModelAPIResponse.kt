package com.dalvoza.envelope.domain.models

/**
 * Data class containing EnvelopeCustomFields response received from API.
 */
data class AccountEnvelopeCustomFieldsModelAPIResponse(
    var accountId: String,
    var envelopeCustomFieldsModel: EnvelopeCustomFieldsAPIResponse?
)
