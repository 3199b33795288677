/*
 * Holds the state of one envelope recipient as a mutable value object: identity, contact details,
 * signing status and timestamps, tabs, signing-group data, and in-person, notary and witness
 * settings, with its enum types taken from Recipient.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Recipient
import errors.ErrorDetails
import java.util.Date

/**
 * Callers must pass recipientId and recipientType, plus every nullable parameter that has no
 * default, from recipientIdGuid through offlineAttributes, even when the value is null;
 * routingOrder defaults to 1. As a data class, equals, hashCode and copy cover all properties, so
 * changing any var on an instance already used as a map key or set element changes its hash.
 */
data class RecipientModel(
    var recipientId: String,
    var name: String? = null,
    var email: String? = null,
    var phoneNumber: PhoneNumberModel? = null,

    var recipientType: Recipient.Type,
    var recipientIdGuid: String?,
    var userId: String?,
    var status: Recipient.Status?,
    var creationReason: Recipient.CreationReason?,
    var declinedReason: String?,
    var routingOrder: Int = 1,
    var tabs: TabsModel?,
    var roleName: String?,
    var requireSignerCertificate: String?,
    var note: String?,
    var accessCode: String?,
    var errorDetails: ErrorDetails?,
    var recipientAuthenticationStatus: RecipientAuthenticationStatusModel?,
    var deliveredDateTime: Date?,
    var sentDateTime: Date?,
    var declinedDateTime: Date?,
    var signedDateTime: Date?,


    var signingGroupId: String?,
    var signingGroupName: String?,
    var signingGroupUsers: List<SigningGroupUserModel>?,
    var offlineAttributes: OfflineAttributesModel?,

    var deliveryMethod: String? = null,
    var canSignOffline: Boolean? = null,
    var recipientSignatureProviders: List<RecipientSignatureProviderModel>? = null,
    var emailNotification: EmailNotificationModel? = null,
    var excludedDocuments: List<String>? = null,
    var idCheckConfigurationName: String? = null,
    var identityVerification: IdentityVerificationModel? = null,
    var hostName: String? = null,
    var hostEmail: String? = null,
    var signerName: String? = null,
    var clientUserId: String? = null,
    var inPersonSigningType: Recipient.IPSType? = null,
    var notaryHost: NotaryHostModel? = null,
    var witnessFor: String? = null,
    var witnessForGuid: String? = null
)
