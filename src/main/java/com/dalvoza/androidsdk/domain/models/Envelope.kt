/*
 * Holds one envelope as a data class: its identity and status, email text, sender, timestamps kept
 * as raw strings, and its documents, recipients and custom fields.
 */
package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.util.EnvelopeStatus

/**
 * Only envelopeId and status are non-null. Just four properties have null defaults, so every other
 * nullable one must still be passed. Mutating a var here changes equals and hashCode.
 */
data class Envelope constructor(
    val envelopeId: String,
    val status: EnvelopeStatus,
    val emailBlurb: String?,
    val emailSubject: String?,
    val is21CFRPart11: String? = null,
    val senderName: String?,
    val senderEmail: String?,
    val senderUserId: String?,
    val signerCanSignOnMobile: Boolean?,
    val brandId: String?,
    val createdDateTime: String?,
    val initialSentDateTime: String?,
    val completedDateTime: String?,
    val lastModifiedDateTime: String?,
    val voidedDateTime: String?,
    val voidReason: String?,
    val documentsUri: String? = null,
    val documents: List<DSDocument>?,
    var recipients: List<DSEnvelopeRecipient>?,
    var customFields: DSCustomFields?,
    var envelopeIdStamping: Boolean?,
    var combinedDocumentId: String? = null,
    var combinedDocumentUri: String? = null,
)
