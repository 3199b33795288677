/*
 * Holds an envelope's mutable state: identity, email text, recipients, documents, custom fields,
 * status, sender data, lifecycle timestamps and signing flags. Both constructors run one init
 * block, which fills the identity fields, sets mobile signing to true and derives roomId.
 * Afterwards, the transactionsEventData setter can replace roomId.
 */
package com.dalvoza.envelope.domain.bizobj

import com.dalvoza.transactions.domain.event.TransactionsEventData
import java.util.Date
import java.util.UUID

/**
 * Represents envelope model.
 */
class Envelope(
    envelopeId: UUID?, emailBlurb: String?, emailSubject: String?,
    recipients: List<Recipient>,
    documents: List<Document>,
    customFields: List<CustomField>
) {
    // region ***************************** Public Properties ********************************
    var envelopeId: UUID?
    var emailBlurb: String?
    var recipients: List<Recipient>
    var documents: List<Document>
    var customFields: List<CustomField>
    var status: Status? = null
    var asynchronous = false
    var authoritativeCopy = false
    var senderUserId: String? = null
    var senderUserName: String? = null
    var senderAccountId: String? = null
    var senderEmail: String? = null
    var emailSubject: String?
    var envelopeIdString: String? = null
    var voidedDateTime: Date? = null
    var declinedDateTime: Date? = null
    var deletedDateTime: Date? = null
    var createdDateTime: Date? = null
    var sentDateTime: Date? = null
    var deliveredDateTime: Date? = null
    var lastModifiedDateTime: Date? = null
    var completedDateTime: Date? = null
    var statusChangedDateTime: Date? = null
    var allowReassign = false
    var disableResponsiveDocument = false
    var enableWetSign = false
    var enforceSignerVisibility = false
    var signingLocation: String? = null
    var isSignatureProviderEnvelope = false
    var is21CFRPart11 = false
    var defaultSigningResponsiveView = false
    var signerCanSignOnMobile = false
    var voidedReason: String? = null
    /**
     * A non-null roomId in the new value is copied into roomId. A null value or a null roomId
     * leaves the current roomId, so the value derived at construction stays.
     */
    var transactionsEventData: TransactionsEventData? = null
        set(value) {
            field = value
            if (value?.roomId != null) {
                roomId = value.roomId
            }
        }
    var roomId: String? = null

    enum class RecipientSection {
        COMPLETED, CURRENT, WAITING
    }

    enum class Status {
        CREATED,
        DELETED,
        SENT,
        DELIVERED,
        SIGNED,
        COMPLETED,
        DECLINED,
        VOIDED,
        TIMEDOUT,
        AUTHORITATIVECOPY,
        TRANSFERCOMPLETED, TEMPLATE, CORRECT, AUTHFAILED
    }

    // endregion
    constructor(envelopeId: UUID?) : this(
        envelopeId,
        null, null,
        ArrayList(), ArrayList(), ArrayList()
    ) {
        this.envelopeId = envelopeId
    }

    //region ***************************** Constructors ********************************
    init {
        // Both constructors pass through this block; the secondary one supplies null email text
        // and three empty ArrayLists.
        this.envelopeId = envelopeId
        this.emailBlurb = emailBlurb
        this.emailSubject = emailSubject
        this.recipients = recipients
        this.documents = documents
        this.customFields = customFields
        // Computed only here, so assigning envelopeId later does not refresh it; it is null when
        // the id is null.
        envelopeIdString = this.envelopeId?.toString()
        // The false initializer runs first because it is declared above this block, so each new
        // envelope ends with true.
        signerCanSignOnMobile = true

        // Room id comes from the transaction data if present, otherwise from the "RoomId" custom field
        roomId = if (transactionsEventData?.roomId != null) {
            transactionsEventData?.roomId
        } else {
            // Uses the first custom field named exactly "RoomId". With no such field, or a null
            // value, roomId becomes the empty string, not null.
            customFields
                .firstOrNull { customField -> customField.name == "RoomId" }
                ?.value ?: ""
        }
    } // endregion
}
