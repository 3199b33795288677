package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Recipient of an envelope within a DocuSign template.
 *
 * @property recipientId
 * Id of the recipient.
 * @property email
 * The email address of the recipient.
 * @property signerName
 * The full legal name of the recipient.
 * @property type
 * Recipient type.
 * @property hostName
 * The full legal name of the host of the in-person signing session.
 * @property hostEmail
 * The email address of the host of the in-person signing session.
 * @property roleName
 * Specifies a role to be used with template.
 * @property routingOrder
 * Order of the recipient.
 */
data class DSTemplateRecipient(
    override var recipientId: String,
    override var email: String? = null,
    override var signerName: String? = null,
    override var hostName: String? = null,
    override var hostEmail: String? = null,
    override var roleName: String? = null,
    override var type: DSRecipientType,
    override var routingOrder: Int? = 1,
    override var status: RecipientStatus? = null,
    override var tabs: List<DSTab>? = null,
    override var emailBody: String? = null,
    override var emailSubject: String? = null,
    override var emailSupportedLanguage: String? = null
) : DSRecipient() {
    /**
     * These overrides sit outside the primary constructor, so a data class leaves them out of
     * equals, hashCode, toString and copy. Two recipients differing only here compare equal, and
     * copy() resets them to null.
     */
    override var canSignOffline: Boolean? = null
    override var ipsType: IpsType? = null
    override var recipientSignatureProviders: List<String>? = null
    override var signInEachLocation: Boolean? = null
    override var signingGroupId: String? = null
    override var signingGroupName: String? = null
    override var userId: String? = null
}
