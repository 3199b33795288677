package com.dalvoza.androidsdk.domain.rest.model

import api.model.CustomFields
import api.model.TemplateRole

/** Body of the create-envelope request that fills a server template with the envelope's roles. */
class TemplateEnvelopeRequest {
    var envelopeId: String? = null
    var status: String? = null
    var createdDateTime: String? = null
    var sentDateTime: String? = null
    var emailBlurb: String? = null
    var emailSubject: String? = null
    var brandId: String? = null
    var envelopeIdStamping: Boolean? = null
    var customFields: CustomFields? = null
    var templateId: String? = null
    var templateRoles: List<TemplateRole>? = null
}
