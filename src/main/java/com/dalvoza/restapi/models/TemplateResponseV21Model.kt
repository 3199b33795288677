/*
 * Converts a REST template response, whose flags and page count arrive as strings, into the
 * Envelope business object. buildTemplate creates a TempEnvelope and first fills its template
 * definition through buildTemplateDefinition. It then copies envelope settings, recipients,
 * documents and custom fields onto it. String flags become booleans through Boolean.parseBoolean,
 * so null or any text other than a case-insensitive "true" means false. isMessageLock and
 * isRecipientsLock give callers the same lock parsing.
 */
package com.dalvoza.restapi.models

import android.net.Uri
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.bizobj.TemplateDefinition
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import java.util.Date
import java.util.UUID

public data class TemplateResponseV21Model(
    public val templateId: UUID?,
    public val uri: String?,
    public val name: String?,
    public val shared: String?,
    public val description: String?,
    public val owner: TemplateDefinitionModel.OwnerModel,
    public val pageCount: String?,
    public val lastModified: Date?,
    public val folderName: String?,
    public val folderUri: String?,
    public val folderIds: List<String>,
    public val parentFolderUri: String?,
    public val folderId: String?,
    public val emailSubject: String?,
    public val emailBlurb: String?,
    public var messageLock: String?,
    public val recipientsLock: String?,
    public val allowReassign: String?,
    public val signingLocation: String?,
    public val authoritativeCopy: String?,
    public val enforceSignerVisibility: String?,
    public val enableWetSign: String?,
    public val documents: List<DocumentModel>,
    public val recipients: EnvelopeRecipientsModel?,
    public val customFields: EnvelopeCustomFieldsModel?,
) {
    /**
     * Copies template metadata into a new TemplateDefinition, turning uri strings into Uri and id
     * strings into UUID values; a malformed folderId or owner userId makes UUID.fromString throw.
     */
    private fun buildTemplateDefinition(): TemplateDefinition {
        val template = TemplateDefinition()
        with(template) {
            id = templateId
            name = this@TemplateResponseV21Model.name
            isShared = java.lang.Boolean.parseBoolean(this@TemplateResponseV21Model.shared)
            description = this@TemplateResponseV21Model.description
            lastModified = this@TemplateResponseV21Model.lastModified
            // A null or non-numeric pageCount, for example "abc", makes parseInt throw
            // NumberFormatException, which is caught here so pageCount becomes 0.
            try {
                pageCount = Integer.parseInt(this@TemplateResponseV21Model.pageCount)
            } catch (e: Exception) {
                pageCount = 0
            }

            uri = Uri.parse(this@TemplateResponseV21Model.uri)
            folderUri = this@TemplateResponseV21Model.folderUri?.let { Uri.parse(it) }
            folderId = this@TemplateResponseV21Model.folderId?.let { UUID.fromString(it) }
            // An empty folderIds list is not copied, so the definition keeps whatever folderIds
            // TemplateDefinition starts with.
            if (this@TemplateResponseV21Model.folderIds.isNotEmpty()) {
                folderIds = this@TemplateResponseV21Model.folderIds
            }
            folderName = this@TemplateResponseV21Model.folderName
            parentFolderUri = this@TemplateResponseV21Model.parentFolderUri?.let { Uri.parse(it) }
            owner = Owner(
                this@TemplateResponseV21Model.owner.userName,
                this@TemplateResponseV21Model.owner.email,
                this@TemplateResponseV21Model.owner.userId?.let { id ->
                    UUID.fromString(id)
                })

            // A null lock string gives null, which is not equal to true, so a missing lock reads
            // as false, while "TRUE" reads as true.
            isMessageLock = this@TemplateResponseV21Model.messageLock?.let { aStr -> java.lang.Boolean.parseBoolean(aStr) } == true
            isRecipientsLock =
                this@TemplateResponseV21Model.recipientsLock?.let { aStr -> java.lang.Boolean.parseBoolean(aStr) } == true

            emailSubject = this@TemplateResponseV21Model.emailSubject
            emailBlurb = this@TemplateResponseV21Model.emailBlurb
        }
        return template
    }

    /**
     * Builds [Envelope] instance from [TemplateResponseV21Model]
     */
    public fun buildTemplate(addRecipientAllowed: Boolean): Envelope {
        val template = TempEnvelope().apply {
            envelopeTemplateDefinition = buildTemplateDefinition()
            id = templateId
            subject = this@TemplateResponseV21Model.emailSubject
            emailBlurb = this@TemplateResponseV21Model.emailBlurb
            signingLocation = this@TemplateResponseV21Model.signingLocation
            // Boolean.parseBoolean returns false for null, so any absent flag turns its setting
            // off.
            isAuthoritativeCopy = java.lang.Boolean.parseBoolean(this@TemplateResponseV21Model.authoritativeCopy)
            isEnforceSignerVisibility = java.lang.Boolean.parseBoolean(this@TemplateResponseV21Model.enforceSignerVisibility)
            isEnableWetSign = java.lang.Boolean.parseBoolean(this@TemplateResponseV21Model.enableWetSign)
            isAllowReassign = java.lang.Boolean.parseBoolean(this@TemplateResponseV21Model.allowReassign)

            // With no recipients object the envelope gets an empty list rather than null.
            recipients = this@TemplateResponseV21Model.recipients?.buildRecipientSetFromTemplate(addRecipientAllowed) ?: arrayListOf()

            // Each DocumentModel supplies its document property, and the list keeps the response
            // order.
            documents = this@TemplateResponseV21Model.documents.map { it.document }.toList()

            // Custom fields are assigned only when present; otherwise the TempEnvelope keeps its
            // own value.
            this@TemplateResponseV21Model.customFields?.let { customFields = it.allFieldsList }
        }

        return template
    }

    /**
     * Null yields false, and only a case-insensitive "true" yields true, matching the lock parsing
     * in buildTemplateDefinition.
     */
    public fun isMessageLock(): Boolean =
        messageLock?.let { java.lang.Boolean.parseBoolean(it) } ?: false

    public fun isRecipientsLock(): Boolean =
        recipientsLock?.let { java.lang.Boolean.parseBoolean(it) } ?: false
}
