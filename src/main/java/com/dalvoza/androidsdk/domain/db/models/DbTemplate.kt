package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.util.DownloadStatus
import java.util.Date

/**
 * A database class that holds template data
 *
 * @property id template's local id which works as a PK
 * @property templateId template's id which works as a FK for others database entities
 * @property allowMarkup a flag that indicates whether or not to allow markup in the UI
 * @property allowReassign a flag that indicates whether or not to allow reassignment of recipients in the UI
 * @property autoNavigation a flag that indicates whether fields are automatically navigated in the UI
 * @property createdDateTime date and time when the template was created
 * @property description the template's description
 * @property documentsCombinedUri the URI to get a single combined PDF file of the template's documents
 * @property documentsUri the URI to get a list of the template's documents
 * @property downloadStatus the template's download status
 * @property emailBlurb email blurb for this template
 * @property emailSubject email subject for this template
 * @property enableWetSign a flag that indicates whether or not wet signing mode is enabled
 * @property enforceSignerVisibility a flag that indicates whether or not signer visibility is enforced
 * @property envelopeIdStamping a flag that indicates whether or not envelope ID stamping is enabled
 * @property folderId the ID of the folder that contains the template
 * @property folderName the name of the folder that contains the template
 * @property folderUri the URI of the folder that contains the template
 * @property is21CFRPart11 a flag that indicates whether or not the 21CFRPart11 feature applies
 * @property lastModifiedDateTime the date and time of the template's most recently performed modification
 * @property lastModifiedByEmail the email address of the user who last modified this template
 * @property lastModifiedUri the URI for locating the user's information
 * @property lastModifiedUserId the ID of the user who last modified this template
 * @property lastModifiedUserName the name of the user who last modified this template
 * @property name the template's name
 * @property ownerEmail the template's owner email
 * @property ownerUserId the template's owner user id
 * @property ownerUserName the template's owner user name
 * @property pageCount the number of pages in this template's documents
 * @property parentFolderUri the URI of the parent folder
 * @property password the template's password
 * @property signingLocation the signing location
 * @property shared indicates if template is shared with others users in the account
 * @property uri the template's URI
 * @property brandId id for the brand associated with this template
 */
data class DbTemplate(
    /**
     * Template's local id which works as a PK
     */
    val id: Int = 0,
    /**
     * Template's id which works as an FK for other DB entities
     */
    var templateId: String,
    var allowMarkup: Boolean? = null,
    var allowReassign: Boolean? = null,
    var autoNavigation: Boolean? = null,
    var createdDateTime: Date? = null,
    var description: String? = null,
    var documentsCombinedUri: String? = null,
    var documentsUri: String? = null,
    var downloadStatus: DownloadStatus? = null,
    var emailBlurb: String? = null,
    var emailSubject: String? = null,
    var enableWetSign: Boolean? = null,
    var enforceSignerVisibility: Boolean? = null,
    var envelopeIdStamping: Boolean? = null,
    var folderId: String? = null,
    var folderName: String? = null,
    var folderUri: String? = null,
    var is21CFRPart11: Boolean? = null,
    var lastModifiedDateTime: Date? = null,
    var lastModifiedByEmail: String? = null,
    var lastModifiedUri: String? = null,
    var lastModifiedUserId: String? = null,
    var lastModifiedUserName: String? = null,
    var name: String? = null,
    var ownerEmail: String? = null,
    var ownerUserId: String? = null,
    var ownerUserName: String? = null,
    var pageCount: Int? = null,
    var parentFolderUri: String? = null,
    var password: String? = null,
    var signingLocation: String? = null,
    var shared: Boolean? = null,
    var uri: String? = null,
    var brandId: String? = null
) {
    /**
     * These strings spell out the property names id, templateId and downloadStatus. If one of
     * those properties is renamed, its string here has to change with it or the two drift apart.
     */
    companion object {
        /**
         * This is private, so code outside this class cannot refer to the local key column by this
         * constant.
         */
        private const val TEMPLATE_ID_PK_COLUMN_NAME = "id"
        /**
         * This is public so other entities and queries can name the template link column without
         * retyping the literal. It names templateId, not the local id, because other records link
         * to a template through templateId.
         */
        const val TEMPLATE_ID_FK_COLUMN_NAME = "templateId"
        /**
         * This names the column that holds the nullable DownloadStatus, so templates can be
         * selected or updated by download state.
         */
        const val TEMPLATE_DOWNLOAD_STATUS = "downloadStatus"
    }
}
