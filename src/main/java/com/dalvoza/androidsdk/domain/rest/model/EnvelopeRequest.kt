package com.dalvoza.androidsdk.domain.rest.model

import api.model.ApiEnvelopeBody
import api.model.CustomFields
import api.model.Document2

/** Body of the create-envelope request for an envelope that was built or signed on the device. */
class EnvelopeRequest {
    var envelopeId: String? = null
    var status: String? = null
    var createdDateTime: String? = null
    var sentDateTime: String? = null
    var emailBlurb: String? = null
    var emailSubject: String? = null
    var transactionId: String? = null
    var brandId: String? = null
    var envelopeIdStamping: Boolean? = null
    var documents: List<Document2>? = null
    var customFields: CustomFields? = null
    var recipients: ApiEnvelopeBody? = null
}
