/*
 * Declares the abstract recipient model, which pairs two shared string constants with abstract
 * properties that subclasses supply. Every property is nullable; most are mutable var, while
 * recipientId and type are read-only val.
 */
package com.dalvoza.androidsdk.dsmodels

import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Recipient represents a DocuSign recipient
 */
abstract class DSRecipient {
    companion object {
        const val OFFLINE_DELIVERY_METHOD = "offline"
        const val SBS_DS_ELECTRONIC_PEN = "universalSignaturepen_imageonly"
    }
    /**
     * Subclasses must override all twenty abstract properties because none has a default, so an
     * unknown value has to be given as null.
     */
    abstract var signerName: String?
    abstract var email: String?
    abstract val recipientId: String?
    abstract var signingGroupId: String?
    abstract var userId: String?
    abstract val type: DSRecipientType?
    abstract var roleName: String?
    abstract var signingGroupName: String?
    abstract var tabs: List<DSTab>?
    abstract var hostName: String?
    abstract var recipientSignatureProviders: List<String>?
    abstract var status: RecipientStatus?
    abstract var hostEmail: String?
    abstract var emailSubject: String?
    abstract var emailBody: String?
    abstract var routingOrder: Int?
    abstract var canSignOffline: Boolean?
    abstract var emailSupportedLanguage: String?
    abstract var ipsType: IpsType?
    abstract var signInEachLocation: Boolean?
}
