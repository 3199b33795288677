package com.dalvoza.template.domain.models

import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.EnvelopeRecipientsModel
import java.util.Date
import java.util.UUID

/**
 * Schemas that represent a template on the server.
 */
data class TemplateModel(
    /**
     * The templateId for the template.
     */
    var templateId: UUID? = null,
    /**
     * The URI for the template.
     */
    var uri: String? = null,
    /**
     * The name of the template.
     */
    var name: String? = null,
    /**
     * When set to **true**, this template is shared.
     */
    var shared: Boolean = false,
    /**
     * When set to **true**, the template is password protected.
     */
    var passwordProtected: Boolean = false,
    /**
     * The description of the template.
     */
    var description: String? = null,
    /**
     * The date and time the item was created.
     */
    var created: Date? = null,
    /**
     * The date and time the item was last modified.
     */
    var lastModified: Date? = null,
    /**
     * The user or process that last modified the item.
     */
    var lastModifiedBy: LastModifierModel? = null,
    /**
     * The owner of the template.
     */
    var owner: OwnerModel? = null,
    /**
     * The number of pages in the document.
     */
    var pageCount: Int = 0,
    /**
     * The ID of the folder that contains the considered item.
     */
    var folderId: String? = null,
    /**
     * The name of the folder that the template is in.
     */
    var folderName: String? = null,
    /**
     * The folder IDs of the template.
     */
    var folderIds: List<String>? = null,
    /**
     * When set to **true**, automatic matching is enabled.
     */
    var autoMatch: Boolean = false,
    /**
     * When set to **true**, automatic matching is specified by the user.
     */
    var autoMatchSpecifiedByUser: Boolean = false,
    /**
     * The files included in the template.
     */
    var documents: List<TemplateDocumentModel>? = null,
    /**
     * The recipients of the template.
     */
    var recipients: EnvelopeRecipientsModel? = null,
    /**
     * The custom field data for the template.
     */
    var customFields: EnvelopeCustomFieldsModel? = null,
    /**
     * The subject line of the email message.
     */
    var emailSubject: String? = null,
    /**
     * The message text included in the email.
     */
    var emailBlurb: String? = null,
    /**
     * The signing location.
     */
    var signingLocation: String? = null,
    /**
     * When set to **true**, this template is an authoritative copy.
     */
    var authoritativeCopy: Boolean = false,
    /**
     * When set to **true**, signer visibility is enforced.
     */
    var enforceSignerVisibility: Boolean = false,
    /**
     * When set to **true**, wet signing is enabled.
     */
    var enableWetSign: Boolean = false,
    /**
     * When set to **true**, enables markup.
     */
    var allowMarkup: Boolean = false,
    /**
     * When set to **true**, enables reassignment.
     */
    var allowReassign: Boolean = false,
    /**
     * When set to **true**, responsive documents are disabled.
     */
    var disableResponsiveDocument: Boolean = true
)
