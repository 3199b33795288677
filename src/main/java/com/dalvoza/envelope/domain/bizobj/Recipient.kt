/*
 * Models one envelope recipient and lets Android pass it between components as a Parcelable. Only
 * the primary-constructor properties, from recipientId through tabs, are written to a parcel;
 * every property declared in the body comes back null or at its default after a round trip.
 * writeToParcel and Creator.createFromParcel must keep the same field order, because a parcel
 * carries no field names. The copy constructor gives the copy its own tab list but points every
 * other object and list at the source's instances.
 */
package com.dalvoza.envelope.domain.bizobj

import android.os.Parcel
import android.os.Parcelable
import errors.ErrorDetails
import java.util.ArrayList
import java.util.Date

/**
 * recipientId and type are required and non-null, and routingOrder defaults to 1 when omitted;
 * tabs must be supplied, even if empty.
 */
class Recipient(
    var recipientId: String,
    var name: String? = null,
    var email: String? = null,
    var hostName: String? = null,
    var hostEmail: String? = null,
    var type: Type,
    var routingOrder: Int = 1,
    var status: Status? = null,
    var roleName: String? = null,
    var tabs: List<Tab>
) : Parcelable {
    /**
     * None of the properties from here down are parceled, so code that needs them after an Intent
     * or saved-state round trip must set them again.
     */
    var additionalNotifications: RecipientAdditionalNotification? = null
    var phoneNumber: RecipientPhoneNumber? = null
    var recipientIdGuid: String? = null
    var userId: String? = null
    var signerName: String? = null
    var clientUserId: String? = null
    var creationReason: CreationReason? = null
    var declinedReason: String? = null
    var requireSignerCertificate: String? = null
    var emailBody: String? = null
    var emailSubject: String? = null
    var note: String? = null
    var accessCode: String? = null
    var errorDetails: ErrorDetails? = null
    var accessCodeStatus: AccessCodeStatus? = null
    var signatureProviderStatus: AccessCodeStatus? = null
    var deliveredDateTime: Date? = null
    var sentDateTime: Date? = null
    var declinedDateTime: Date? = null
    var signedDateTime: Date? = null
    var signingGroupId: String? = null
    var signingGroupName: String? = null
    var signingGroupUsers: MutableList<SigningGroupUser>? = null
    var offlineAttributes: OfflineAttributes? = null
    var deliveryMethod: String? = null
    var canSignOffline: Boolean? = null
    /**
     * Unlike the other lists this one is non-null and starts empty, but the copy constructor still
     * assigns the source's list object, so adding to one recipient's list also changes the
     * other's.
     */
    var recipientSignatureProviders: MutableList<String> = mutableListOf()
    var emailNotification: EmailNotification? = null
    var excludedDocuments: MutableList<String>? = null
    var idCheckConfigurationName: String? = null
    var identityVerificationEnabled: Boolean? = null
    var inPersonSigningType: IPSType? = null
    var notaryHost: NotaryHost? = null
    var witnessFor: String? = null
    var witnessForGuid: String? = null

    enum class Type {
        Signer,
        Agent,
        Editor,
        CarbonCopy,
        CertifiedDelivery,
        Intermediary,
        InPersonSigner,
        Seals,
        Witnesses
    }

    enum class Status {
        CREATED,
        SENT,
        DELIVERED,
        SIGNED,
        DECLINED,
        COMPLETED,
        AUTORESPONDED
    }

    enum class IPSType {
        INPERSONSIGNER,
        NOTARY
    }

    enum class AccessCodeStatus {
        PASSED,
        FAILED
    }

    enum class CreationReason {
        SENDER,
        PAYMENT_CHARGE_FAILURE
    }

    /**
     * Builds a fresh ArrayList and passes each tab through the Tab copy constructor, so adding or
     * removing tabs on a copied recipient leaves the source's list unchanged; an empty input gives
     * an empty list.
     */
    private fun getRecipientTabs(recipientTabs: List<Tab>): List<Tab> {
        val tabs = ArrayList<Tab>()
        for (tab in recipientTabs) {tabs.add(Tab(tab))}
        return tabs
    }

    /**
     * Persist object in the parcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.run {
            writeString(recipientId)
            writeString(name)
            writeString(email)
            writeString(hostName)
            writeString(hostEmail)
            // Enums are stored by constant name and restored with valueOf, which throws
            // IllegalArgumentException for an unknown name, so renaming a constant breaks reading
            // parcels written before the rename.
            writeString(type.name)
            writeInt(routingOrder)

            // A 0 flag alone means status is null; a 1 flag is followed by the status name, and
            // createFromParcel reads the flag first to decide which case applies.
            if (status == null) writeInt(0)
            else {
                writeInt(1)
                writeString(status!!.name)
            }

            writeString(roleName)
            // The count goes before the tabs so the reader knows how many Tab.CREATOR reads to
            // make, e.g. 2 followed by two tab records.
            writeInt(tabs.size)
            for (tab in tabs) tab.writeToParcel(dest, flags)
        }
    }

    /**
     * Copy constructor; the tabs are copied one by one, the other lists are shared.
     */
    constructor (recipient: Recipient) : this(
        recipientId = recipient.recipientId,
        name = recipient.name,
        email = recipient.email,
        hostName = recipient.hostName,
        hostEmail = recipient.hostEmail,
        type = recipient.type,
        routingOrder = recipient.routingOrder,
        status = recipient.status,
        roleName = recipient.roleName,
        tabs = ArrayList()
    ) {
        // additionalNotifications and phoneNumber are shared with the source, like the other
        // objects.
        additionalNotifications = recipient.additionalNotifications
        phoneNumber = recipient.phoneNumber
        recipientIdGuid = recipient.recipientIdGuid
        userId = recipient.userId
        signerName = recipient.signerName
        clientUserId = recipient.clientUserId
        creationReason = recipient.creationReason
        declinedReason = recipient.declinedReason
        requireSignerCertificate = recipient.requireSignerCertificate
        emailBody = recipient.emailBody
        emailSubject = recipient.emailSubject
        note = recipient.note
        accessCode = recipient.accessCode
        errorDetails = recipient.errorDetails
        accessCodeStatus = recipient.accessCodeStatus
        signatureProviderStatus = recipient.signatureProviderStatus
        deliveredDateTime = recipient.deliveredDateTime
        sentDateTime = recipient.sentDateTime
        declinedDateTime = recipient.declinedDateTime
        signedDateTime = recipient.signedDateTime
        signingGroupId = recipient.signingGroupId
        signingGroupName = recipient.signingGroupName
        signingGroupUsers = recipient.signingGroupUsers
        offlineAttributes = recipient.offlineAttributes
        deliveryMethod = recipient.deliveryMethod
        canSignOffline = recipient.canSignOffline
        recipientSignatureProviders = recipient.recipientSignatureProviders
        emailNotification = recipient.emailNotification
        excludedDocuments = recipient.excludedDocuments
        idCheckConfigurationName = recipient.idCheckConfigurationName
        identityVerificationEnabled = recipient.identityVerificationEnabled
        inPersonSigningType = recipient.inPersonSigningType
        notaryHost = recipient.notaryHost
        witnessFor = recipient.witnessFor
        witnessForGuid = recipient.witnessForGuid
        // Replaces the empty ArrayList placeholder passed to the primary constructor, and it must
        // come after that constructor has run.
        tabs = getRecipientTabs(recipient.tabs)
    }

    override fun describeContents(): Int = 0

    class Creator : Parcelable.Creator<Recipient> {
        /**
         * Reads values in exactly the order writeToParcel wrote them; recipientId and type use !!,
         * so a null string in either position throws NullPointerException.
         */
        override fun createFromParcel(parcel: Parcel): Recipient = Recipient(
            recipientId = parcel.readString()!!,
            name = parcel.readString(),
            email = parcel.readString(),
            hostName = parcel.readString(),
            hostEmail = parcel.readString(),
            type = Type.valueOf(parcel.readString()!!), // Converting the string-name to Enum.
            routingOrder = parcel.readInt(),
            status = run {
                // Handling the nullable status, as a flag is written before it.
                if (parcel.readInt() == 0) null
                else Status.valueOf(parcel.readString()!!) // Converting the string-name to Enum.
            },
            roleName = parcel.readString(),
            tabs = mutableListOf<Tab>().apply {
                // The range bound is evaluated once, so the count is read before any tab, and a
                // count of 0 reads nothing further.
                for (i in 0 until parcel.readInt()) add(Tab.CREATOR.createFromParcel(parcel))
            }
        )

        override fun newArray(size: Int): Array<Recipient?> = arrayOfNulls(size)
    }

    /**
     * This is used to regenerate your object. All Parcelables must have a CREATOR field that
     * implements its Parcelable.Creator interface.
     */
    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<Recipient> = Creator()
    }
}
