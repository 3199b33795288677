package com.dalvoza.androidsdk.domain.db.models

import android.graphics.Bitmap
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import java.util.Date

/**
 *   Recipient information associated with an envelope.
 *
 *   @param id                        Instance unique identifier.
 *   @param envelopeId                Identifier of the envelope this recipient belongs to.
 *   @param recipientId               Identifier of this recipient.
 *   @param clientUserId              Client user Id of the recipient.
 *   @param declinedDateTime          Date and time the recipient declined the envelope.
 *   @param declinedReason            Reason why this recipient declined the envelope.
 *   @param deliveredDateTime         Date and time the envelope was delivered to the recipient.
 *   @param email                     Email associated with this recipient.
 *   @param routingOrder              Sequence in which recipients receive this envelope.
 *   @param sentDateTime              Date and time the recipient was sent the envelope.
 *   @param signedDateTime            Date and time the recipient signed the document.
 *   @param status                    Current status of the recipient.
 *   @param type                      Type of recipient.
 *   @param signingGroupName          Name of the signing group.
 *   @param signatureImage            Signature image of the recipient.
 *   @param initialImage              Initial image of the recipient.
 *   @param gpsLatitude               GPS latitude of the recipient.
 *   @param gpsLongitude              GPS longitude of the recipient.
 *   @param deviceModel               Device model used by the recipient.
 *   @param emailBody                 Email body sent to the recipient
 *   @param emailSubject              Email subject sent to the recipient
 *   @param emailSupportedLanguage    Email supported language sent to the recipient
 */
data class DbEnvelopeRecipient(
    val id: Int = 0,
    var envelopeId: String,
    var recipientId: String,
    var clientUserId: String? = null,
    var creationReason: String? = null,
    var declinedDateTime: Date? = null,
    var declinedReason: String? = null,
    var deliveredDateTime: Date? = null,
    var hostEmail: String? = null,
    var email: String? = null,
    var hostName: String? = null,
    var name: String? = null,
    var userId: String? = null,
    var recipientIdGuid: String? = null,
    var routingOrder: Int,
    var sentDateTime: Date? = null,
    var signedDateTime: Date? = null,
    var status: RecipientStatus? = null,
    var autoNavigation: Boolean? = null,
    var type: DSRecipientType,
    var ipsType: IpsType? = null,
    var signingGroupId: String? = null,
    var signingGroupName: String? = null,
    var signatureImage: Bitmap? = null,
    var initialImage: Bitmap? = null,
    var canSignOffline: Boolean? = null,
    var deliveryMethod: String? = null,
    var accountESignId: String? = null,
    var offlineSigningHash: String? = null,
    var signWithPhotoImage: Bitmap? = null,
    var signedOffline: Boolean? = null,
    var mustAgreeToSign: Boolean? = null,
    var requireIdLookup: Boolean? = null,
    var note: String? = null,
    var totalTabCount: Int? = null,
    var recipientCount: Int? = null,
    var notaryHost: NotaryHost? = null,
    var gpsLatitude: Double? = null,
    var gpsLongitude: Double? = null,
    var deviceModel: String? = null,
    var deviceName: String? = null,
    var roleName: String? = null,
    var recipientSignatureProvider: String? = null,
    var emailBody: String?,
    var emailSubject: String?,
    var emailSupportedLanguage: String?,
    var eSignAgreement: String? = null,
    var signInEachLocation: Boolean? = null
) {
    // Column names are kept as compile-time constants, which Kotlin allows in annotation arguments
    // and string templates, unlike ordinary vals.
    companion object {
        /**
         * Holds the same spelling as the id property. If one is renamed, the other must change
         * with it or the two stop matching. Being private, it is visible only inside this class.
         */
        private const val ENVELOPE_RECIPIENT_ID_PK_COLUMN_NAME = "id"
        /**
         * Public, unlike the primary-key name, so other code can name this column by the constant
         * instead of a literal. The string equals the recipientId property name, not id, so it
         * names the recipient identifier column rather than the row key.
         */
        const val ENVELOPE_RECIPIENT_ID_FK_COLUMN_NAME = "recipientId"
    }
}
