/*
 * Holds the data of one envelope as a single mutable record: its identifiers, option flags,
 * lifecycle timestamps, URI strings, a status taken from Envelope.Status, and nested models for
 * documents, recipients, sender and custom fields. Every property has a default, so an instance
 * can be created empty and filled in afterwards.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Envelope
import java.util.Date
import java.util.UUID

data class EnvelopeModel(
    var id: String? = null,
    var envelopeId: UUID? = null,
    var allowReassign: Boolean = false,
    var asynchronous: Boolean = false,
    var authoritativeCopy: Boolean = false,
    var customFields: EnvelopeCustomFieldsModel? = null,
    var documents: @JvmSuppressWildcards List<DocumentModel>? = null,
    var emailBlurb: String? = null,
    var emailSubject: String? = null,
    var enableWetSign: Boolean = false,
    var enforceSignerVisibility: Boolean = false,
    var recipients: EnvelopeRecipientsModel? = null,
    var signingLocation: String? = null,
    var customFieldsUri: String? = null,
    var certificateUri: String? = null,
    var completedDateTime: Date? = null,
    var createdDateTime: Date? = null,
    var declinedDateTime: Date? = null,
    var deletedDateTime: Date? = null,
    var deliveredDateTime: Date? = null,
    var documentsCombinedUri: String? = null,
    var documentsUri: String? = null,
    var sender: EnvelopeSenderModel? = null,
    var envelopeUri: String? = null,
    var notificationUri: String? = null,
    var recipientsUri: String? = null,
    var sentDateTime: Date? = null,
    var status: Envelope.Status? = null,
    var statusChangedDateTime: Date? = null,
    var voidedDateTime: Date? = null,
    var voidedReason: String? = null,
    var is21CFRPart11: Boolean = false,
    var isSignatureProviderEnvelope: Boolean = false,
    var signerCanSignOnMobile: Boolean = false,
    var lastModifiedDateTime: Date? = null,
    var disableResponsiveDocument: Boolean = false,
    var defaultSigningResponsiveView: Boolean = false
)
