/*
 * Converts an envelope from `com.dalvoza.envelope.domain.bizobj` into the `Temp*` implementations
 * of `com.dalvoza.bizobj` by copying fields and translating enums one constant at a time.
 * `convertEnvelopeToTempEnvelope` is the only public entry. It copies the envelope's scalar
 * fields, then its custom fields, then its recipients through `buildTempRecipient`, and last its
 * documents through `buildTempDocument`. `buildTempRecipient` in turn builds tabs, signing group
 * users, offline attributes and the notary host. The class keeps no state, and each conversion
 * builds a new `TempEnvelope`.
 */
package com.dalvoza.restapi.util

import app.envelope.AppLog
import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.NotaryHost
import com.dalvoza.bizobj.OfflineAttributes
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.bizobj.TempNotaryHost
import com.dalvoza.bizobj.TempOfflineAttributes
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.bizobj.TempSigningGroupUser
import com.dalvoza.bizobj.TempTab
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.restapi.models.DocumentModel
import java.io.IOException
import java.util.ArrayList
import java.util.Collections

/**
 * Maps `com.dalvoza.envelope.domain.bizobj` envelope objects onto the `com.dalvoza.bizobj`
 * types, field by field and enum constant by constant.
 */
class EnvelopeConvertorUtil {

    /**
     * The `when` covers both constants and null with no `else`, so adding a constant to the source
     * enum makes this fail to compile until it is mapped here. A null display stays null.
     */
    private fun buildDocumentDisplay(display: com.dalvoza.envelope.domain.bizobj.Document.Display?): Document.Display? =
        when(display) {
            com.dalvoza.envelope.domain.bizobj.Document.Display.INLINE -> Document.Display.INLINE
            com.dalvoza.envelope.domain.bizobj.Document.Display.MODAL -> Document.Display.MODAL
            null -> null
        }

    /**
     * This works like `buildDocumentDisplay`: the `when` is exhaustive without `else`, so a new
     * source constant breaks compilation, and null maps to null.
     */
    private fun buildIPSType(type: com.dalvoza.envelope.domain.bizobj.Recipient.IPSType?): Recipient.IPSType? =
        when(type) {
            com.dalvoza.envelope.domain.bizobj.Recipient.IPSType.INPERSONSIGNER -> Recipient.IPSType.INPERSONSIGNER
            com.dalvoza.envelope.domain.bizobj.Recipient.IPSType.NOTARY -> Recipient.IPSType.NOTARY
            null -> null
        }

    /**
     * A null host returns null. Inside `apply` the unqualified `this` is the new `TempNotaryHost`,
     * so each source value is read through `this@run`. A plain `name` here would read the target's
     * own property and not the source host's.
     */
    private fun buildNotaryHost(host: com.dalvoza.envelope.domain.bizobj.NotaryHost?): NotaryHost? =
        host?.run {
            TempNotaryHost().apply {
                name = this@run.name
                email = this@run.email
                // ids that cannot be parsed are left unset
                this@run.hostRecipientId?.let { runCatching { hostRecipientId = it.toLong() } }
                // The recipient id follows the same rule. For example, "17" becomes 17L, while
                // text that is not a number leaves the field at the `TempNotaryHost` default. The
                // string GUID on the next line is copied unchanged.
                this@run.recipientId?.let { runCatching { recipientId = it.toLong() } }
                recipientIdGuid = this@run.recipientIdGuid
                userId = this@run.userId
                roleName = this@run.roleName
                // The status goes through `buildRecipientStatus`, so a null or unlisted host
                // status becomes `CREATED` and is never null.
                status = buildRecipientStatus((this@run.status))
            }
        }

    /**
     * This mapping is used twice by `buildTempRecipient`, for `accessCodeStatus` and for
     * `signatureProviderStatus`. Null maps to null.
     */
    private fun buildRecipientAccessCodeStatus(status: com.dalvoza.envelope.domain.bizobj.Recipient.AccessCodeStatus?): Recipient.AccessCodeStatus? =
        when(status) {
            com.dalvoza.envelope.domain.bizobj.Recipient.AccessCodeStatus.PASSED -> Recipient.AccessCodeStatus.PASSED
            com.dalvoza.envelope.domain.bizobj.Recipient.AccessCodeStatus.FAILED -> Recipient.AccessCodeStatus.FAILED
            null -> null
        }

    /**
     * Unlike the other mappers, this one never returns null. The `else` branch catches null and
     * any source constant not listed and gives `CREATED`. Because of that `else`, a new source
     * status still compiles and maps to `CREATED` without any warning.
     */
    private fun buildRecipientStatus(status: com.dalvoza.envelope.domain.bizobj.Recipient.Status?): Recipient.Status =
        when(status) {
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.CREATED -> Recipient.Status.CREATED
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.SENT -> Recipient.Status.SENT
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.DELIVERED -> Recipient.Status.DELIVERED
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.SIGNED -> Recipient.Status.SIGNED
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.DECLINED -> Recipient.Status.DECLINED
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.COMPLETED -> Recipient.Status.COMPLETED
            com.dalvoza.envelope.domain.bizobj.Recipient.Status.AUTORESPONDED -> Recipient.Status.AUTORESPONDED
            else -> Recipient.Status.CREATED
        }

    /**
     * Null maps to null, and the `when` is exhaustive, so a new stamp type must be added here
     * before the code compiles.
     */
    private fun buildStampType(type: com.dalvoza.envelope.domain.bizobj.Tab.StampType?): Tab.StampType? =
        when(type) {
            com.dalvoza.envelope.domain.bizobj.Tab.StampType.SIGNATURE -> Tab.StampType.SIGNATURE
            com.dalvoza.envelope.domain.bizobj.Tab.StampType.STAMP -> Tab.StampType.STAMP
            null -> null
        }

    /**
     * Builds a `TempTab` from one source tab. Width and height are widened to `Double`, a null
     * `maxLength` becomes 0, and the anchor settings are copied as they are.
     */
    private fun buildTab(tab: com.dalvoza.envelope.domain.bizobj.Tab, tabTypeAsString: String?): Tab =
        TempTab().apply {
            tabId = tab.tabId
            tabLabel = tab.tabLabel
            type = buildTabType((tab.type))
            width = tab.width.toDouble()
            height = tab.height.toDouble()
            try {
                // document ids that cannot be parsed as an Int fall back to 1
                tab.documentId?.let {
                    // For example, "3" gives 3 and "doc-3" gives 1. A null `documentId` skips the
                    // `let` completely, so the field keeps the `TempTab` default and does not
                    // become 1.
                    runCatching { documentId = it.toInt() }
                        .onFailure { documentId = 1 }
                }
            } catch (e: Throwable){ }
            pageNumber = tab.pageNumber
            value = tab.value
            isRequired = tab.required
            isSelected = tab.selected
            groupName = tab.groupName
            stampType = buildStampType(tab.stampType)
            isLocked = tab.locked
            validationPattern = tab.validationPattern
            validationMessage = tab.validationMessage
            groupLabel = tab.groupLabel
            minimumRequired = tab.minimumRequired
            maximumAllowed = tab.maximumAllowed
            groupRule = tab.groupRule
            // A null maximum length is stored as 0, because the target property takes a non-null
            // value.
            maxLength = tab.maxLength ?: 0
            anchorString = tab.anchorString
            anchorYOffset = tab.anchorYOffset
            anchorUnits = tab.anchorUnits
            anchorCaseSensitive = tab.anchorCaseSensitive
            anchorMatchWholeWord = tab.anchorMatchWholeWord
            anchorHorizontalAlignment = tab.anchorHorizontalAlignment
            anchorTabProcessorVersion = tab.anchorTabProcessorVersion
            anchorIgnoreIfNotPresent = tab.anchorIgnoreIfNotPresent
        }

    /**
     * The parameter is non-null and the `when` has no `else`, so every source tab type must have a
     * branch here. A new constant stops compilation until it is mapped by name.
     */
    private fun buildTabType(type: com.dalvoza.envelope.domain.bizobj.Tab.Type): Tab.Type =
        when(type) {
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Signature -> Tab.Type.Signature
            com.dalvoza.envelope.domain.bizobj.Tab.Type.OptionalSignature -> Tab.Type.OptionalSignature
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Initials -> Tab.Type.Initials
            com.dalvoza.envelope.domain.bizobj.Tab.Type.OptionalInitials -> Tab.Type.OptionalInitials
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Text -> Tab.Type.Text
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Name -> Tab.Type.Name
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Company -> Tab.Type.Company
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Title -> Tab.Type.Title
            com.dalvoza.envelope.domain.bizobj.Tab.Type.DateSigned -> Tab.Type.DateSigned
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Checkbox -> Tab.Type.Checkbox
            com.dalvoza.envelope.domain.bizobj.Tab.Type.List -> Tab.Type.List
            com.dalvoza.envelope.domain.bizobj.Tab.Type.FirstName -> Tab.Type.FirstName
            com.dalvoza.envelope.domain.bizobj.Tab.Type.LastName -> Tab.Type.LastName
            com.dalvoza.envelope.domain.bizobj.Tab.Type.EmailAddress -> Tab.Type.EmailAddress
            com.dalvoza.envelope.domain.bizobj.Tab.Type.FullName -> Tab.Type.FullName
            com.dalvoza.envelope.domain.bizobj.Tab.Type.TabGroups -> Tab.Type.TabGroups
            com.dalvoza.envelope.domain.bizobj.Tab.Type.SignHere -> Tab.Type.SignHere
            com.dalvoza.envelope.domain.bizobj.Tab.Type.InitialHere -> Tab.Type.InitialHere
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Email -> Tab.Type.Email
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Approved -> Tab.Type.Approved
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Date -> Tab.Type.Date
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Decline -> Tab.Type.Decline
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Formula -> Tab.Type.Formula
            com.dalvoza.envelope.domain.bizobj.Tab.Type.EnvelopeId -> Tab.Type.EnvelopeId
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Note -> Tab.Type.Note
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Number -> Tab.Type.Number
            com.dalvoza.envelope.domain.bizobj.Tab.Type.RadioGroup -> Tab.Type.RadioGroup
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Radio -> Tab.Type.Radio
            com.dalvoza.envelope.domain.bizobj.Tab.Type.SignerAttachment -> Tab.Type.SignerAttachment
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Ssn -> Tab.Type.Ssn
            com.dalvoza.envelope.domain.bizobj.Tab.Type.Zip -> Tab.Type.Zip
            com.dalvoza.envelope.domain.bizobj.Tab.Type.SignatureImage -> Tab.Type.SignatureImage
            com.dalvoza.envelope.domain.bizobj.Tab.Type.OptionalSignatureImage -> Tab.Type.OptionalSignatureImage
            com.dalvoza.envelope.domain.bizobj.Tab.Type.InitialsImage -> Tab.Type.InitialsImage
            com.dalvoza.envelope.domain.bizobj.Tab.Type.OptionalInitialsImage -> Tab.Type.OptionalInitialsImage
        }

    /**
     * A null source list gives an empty `ArrayList`, never null. Otherwise the tabs are converted
     * one by one in source order, all with the same `tabTypeAsString`.
     */
    private fun buildTabs(tabs: List<com.dalvoza.envelope.domain.bizobj.Tab>?, tabTypeAsString: String?): List<Tab> =
        tabs?.run {
            val list = ArrayList<Tab>()
            for (tab in this) {
                list.add(buildTab(tab, tabTypeAsString))
            }
            list
        } ?: ArrayList()

    /**
     * Fills a `DocumentModel` and returns its `document` property. A null `order` becomes 1. The
     * page count is the size of the source page list, so three pages gives 3 and a null list gives
     * 0.
     */
    private fun buildTempDocument(document: com.dalvoza.envelope.domain.bizobj.Document): Document =
        DocumentModel().apply {
            documentId = document.documentId
            name = document.name
            order = document.order?.run { this } ?: 1
            // The file extension is copied only when a MIME type is present. A document with a
            // null `mimeType` leaves `fileExtension` at the `DocumentModel` default, even if the
            // source has an extension.
            document.mimeType?.let {fileExtension = document.fileExtension}
            display = buildDocumentDisplay(document.display)
            pages = document.pages?.size ?: 0
        }.document

    /**
     * A null source returns null. The six values are passed by position, so their order must match
     * the `TempOfflineAttributes` constructor, or values of the same type would land in the wrong
     * fields.
     */
    private fun buildTempOfflineAttributes(attributes: com.dalvoza.envelope.domain.bizobj.OfflineAttributes?): OfflineAttributes? =
        attributes?.run {
            TempOfflineAttributes(
                accountEsignId,
                gpsLongitude,
                gpsLatitude,
                deviceModel,
                deviceName,
                offlineSigningHash
            )
        }

    /**
     * Copies one recipient. The recipient's `recipientId` is passed to `buildTabs` as its
     * `tabTypeAsString`. Statuses go through the mappers above, so a null recipient status becomes
     * `CREATED`, while a null access code status stays null.
     */
    private fun buildTempRecipient(recipient: com.dalvoza.envelope.domain.bizobj.Recipient): Recipient =
        TempRecipient().apply {
            clientUserId = recipient.clientUserId
            name = recipient.name
            email = recipient.email
            hostName = recipient.hostName
            hostEmail = recipient.hostEmail
            userId = recipient.userId
            type = getRecipientType(recipient.type)
            status = buildRecipientStatus(recipient.status)
            accessCode = recipient.accessCode
            accessCodeStatus = buildRecipientAccessCodeStatus(recipient.accessCodeStatus)
            requireSignerCertificate = recipient.requireSignerCertificate
            routingOrder = recipient.routingOrder
            note = recipient.note
            roleName = recipient.roleName
            recipientId = recipient.recipientId
            recipientIdGuid = recipient.recipientIdGuid
            signed = recipient.signedDateTime
            declined = recipient.declinedDateTime
            declinedReason = recipient.declinedReason
            sent = recipient.sentDateTime
            delivered = recipient.deliveredDateTime
            tabs = buildTabs(recipient.tabs, recipient.recipientId)
            signingGroupId = recipient.signingGroupId
            signingGroupName = recipient.signingGroupName
            // A null `signingGroupUsers` list gives an empty list, and null entries are skipped.
            // For example, `[u1, null, u2]` yields two users in that order.
            val signingGroupUsers = ArrayList<com.dalvoza.bizobj.SigningGroupUser>()
            recipient.signingGroupUsers?.let {
                for (u in it)
                    if (u != null)
                        signingGroupUsers.add(buildTempSigningGroupUser(u))
            }
            // The `this@apply` qualifier is needed because the local `val` has the same name as
            // the property. Without it, the assignment would target the local `val` and fail to
            // compile.
            this@apply.signingGroupUsers = signingGroupUsers
            offlineAttributes = buildTempOfflineAttributes(recipient.offlineAttributes)
            deliveryMethod = recipient.deliveryMethod
            setCanSignOffline(recipient.canSignOffline)
            recipientSignatureProviders = recipient.recipientSignatureProviders
            // The signature provider status goes through the access-code mapper, so it keeps that
            // enum's PASSED/FAILED/null range.
            signatureProviderStatus = buildRecipientAccessCodeStatus(recipient.signatureProviderStatus)
            notaryHost = buildNotaryHost(recipient.notaryHost)
            inPersonSigningType = buildIPSType(recipient.inPersonSigningType)
            recipientIdGuid = recipient.recipientIdGuid
            excludedDocuments = recipient.excludedDocuments
            idCheckConfigurationName = recipient.idCheckConfigurationName
            setIdentityVerificationEnabled(recipient.identityVerificationEnabled)
            witnessFor = recipient.witnessFor
            witnessForGuid = recipient.witnessForGuid
        }

    /**
     * Copies only the user name, id and email into a new `TempSigningGroupUser`.
     */
    private fun buildTempSigningGroupUser(user: com.dalvoza.envelope.domain.bizobj.SigningGroupUser): com.dalvoza.bizobj.SigningGroupUser =
        TempSigningGroupUser().apply {
            userName = user.userName
            userId = user.userId
            email = user.email
        }
    
    /**
     * Null and any unlisted source status both fall to `else` and become `CREATED`. A new source
     * constant therefore compiles and maps to `CREATED` without any warning.
     */
    private fun getEnvelopeStatus(status: com.dalvoza.envelope.domain.bizobj.Envelope.Status?): Envelope.Status =
        when(status) {
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.CREATED -> Envelope.Status.CREATED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.DELETED -> Envelope.Status.DELETED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.SENT -> Envelope.Status.SENT
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.DELIVERED -> Envelope.Status.DELIVERED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.SIGNED -> Envelope.Status.SIGNED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.COMPLETED -> Envelope.Status.COMPLETED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.DECLINED -> Envelope.Status.DECLINED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.VOIDED -> Envelope.Status.VOIDED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.TIMEDOUT -> Envelope.Status.TIMEDOUT
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.AUTHORITATIVECOPY -> Envelope.Status.AUTHORITATIVECOPY
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.TRANSFERCOMPLETED -> Envelope.Status.TRANSFERCOMPLETED
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.TEMPLATE -> Envelope.Status.TEMPLATE
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.CORRECT -> Envelope.Status.CORRECT
            com.dalvoza.envelope.domain.bizobj.Envelope.Status.AUTHFAILED -> Envelope.Status.AUTHFAILED
            else -> Envelope.Status.CREATED
        }

    /**
     * Joins the items with commas and adds no trailing comma. For example, `["a","b","c"]` gives
     * "a,b,c", a one-item list gives just that item, and a null or empty list gives "".
     */
    private fun getListItems(list: ArrayList<String>?): String {
        var response = ""
        list?.let {
            var count = 0
            for (item in list) {
                var listItem = item
                // `count` tracks the position, so only the last item, at index `size - 1`, is
                // added without a comma.
                if (count != list.size - 1) listItem = "$item,"
                response += listItem
                count++
            }
        }
        return response
    }

    /**
     * The parameter is non-null and every constant has a branch with no `else`, so a new recipient
     * type must be mapped here before the code compiles.
     */
    private fun getRecipientType(type: com.dalvoza.envelope.domain.bizobj.Recipient.Type): Recipient.Type =
        when (type) {
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Signer -> Recipient.Type.Signer
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Agent -> Recipient.Type.Agent
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Editor -> Recipient.Type.Editor
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.CarbonCopy -> Recipient.Type.CarbonCopy
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.CertifiedDelivery -> Recipient.Type.CertifiedDelivery
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Intermediary -> Recipient.Type.Intermediary
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.InPersonSigner -> Recipient.Type.InPersonSigner
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Seals -> Recipient.Type.Seals
            com.dalvoza.envelope.domain.bizobj.Recipient.Type.Witnesses -> Recipient.Type.Witnesses
        }

    /**
     * The steps run in a fixed order: scalar fields, then custom fields, then recipients, then
     * documents. Only the document step is guarded. If building any document throws `IOException`,
     * the error is logged and `documents` is never assigned, so the partly built list is
     * discarded. Every field set before that point stays on the returned envelope.
     */
    fun convertEnvelopeToTempEnvelope(env: com.dalvoza.envelope.domain.bizobj.Envelope): Envelope {
        return TempEnvelope().run {
            this.setID(env.envelopeId)
            this.status = getEnvelopeStatus(env.status)
            this.senderName = env.senderUserName
            this.senderEmail = env.senderEmail
            this.senderUserId = env.senderUserId
            this.senderAccountId = env.senderAccountId
            this.created = env.createdDateTime
            this.sent = env.sentDateTime
            this.completed = env.completedDateTime
            this.subject = env.emailSubject
            this.emailBlurb = env.emailBlurb
            this.is21CFRPart11 = env.is21CFRPart11
            this.isAllowReassign = env.allowReassign
            this.isEnableWetSign = env.enableWetSign
            this.isSignatureProviderEnvelope = env.isSignatureProviderEnvelope
            this.signerCanSignOnMobile = env.signerCanSignOnMobile
            this.lastUpdated = env.lastModifiedDateTime
            this.voidedReason = env.voidedReason
            this.voided = env.voidedDateTime
            this.isEnforceSignerVisibility = env.enforceSignerVisibility
            this.disableResponsiveDocument = env.disableResponsiveDocument
            this.defaultSigningResponsiveView = env.defaultSigningResponsiveView

            // The custom fields are copied into a new list and wrapped as unmodifiable. Callers
            // cannot add or remove fields through `customFields`, and later changes to
            // `env.customFields` do not show up here. The `CustomField` objects themselves are the
            // same references as in the source.
            val list = ArrayList<CustomField>()
            for (field in env.customFields)
                list.add(field)
            this.customFields = Collections.unmodifiableList(list)

            // Each source recipient is converted, keeping the source order. This list stays
            // mutable, unlike `customFields`.
            val recipients = ArrayList<Recipient>()
            for (recipient in env.recipients)
                recipients.add(buildTempRecipient(recipient))
            this.recipients = recipients

            try {
                val documents = ArrayList<Document>()
                for (document in env.documents)
                    documents.add(buildTempDocument(document))
                this.documents = documents
            } catch (e: IOException) {
                // A null exception message is logged as an empty string under the class name tag.
                AppLog.logError("EnvelopeConvertorUtil", e.message ?: "")
            }

            // `run` returns its last expression, so the filled `TempEnvelope` becomes the method's
            // `Envelope` result.
            this
        }
    }

}
