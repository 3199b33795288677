package com.dalvoza.androidsdk.dsmodels

import java.util.Date

/**
 * Model data for a template definition object
 */
data class DSTemplateDefinition(
    val templateId: String,
    var name: String? = null,
    var description: String? = null,
    var emailSubject: String? = null,
    var emailBlurb: String? = null,
    var pageCount: Int? = 0,
    var lastModified: Date? = null,
    var uri: String? = null,
    var envelopeId: String? = null,
    var recipients: List<DSTemplateRecipient>? = null,
    var customFields: DSCustomFields? = null,
    var documents: List<DSDocument>? = null,
    val cacheable: DSCacheable,
    var brandId: String? = null,
    var envelopeIdStamping: Boolean? = null
)
