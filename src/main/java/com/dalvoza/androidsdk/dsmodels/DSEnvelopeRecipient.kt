/*
 * Models one envelope recipient and provides a fluent Builder that checks its inputs before
 * creating one. Each checking Builder setter reads the `validate` flag at the moment it is called,
 * and `build()` then checks the whole combination again: name, type, tabs and tab ownership. The
 * recipient's properties are plain storage that the Builder fills in through the constructor.
 * Fields that the Builder never sets stay null until a caller assigns them directly.
 */
package com.dalvoza.androidsdk.dsmodels

import android.graphics.Bitmap
import android.text.TextUtils

import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

import java.util.ArrayList
import java.util.Date
import java.util.UUID

/**
 * Constructor parameters only seed the matching overridden properties; `routingOrder` defaults to
 * 1 and the rest default to null.
 */
class DSEnvelopeRecipient(
    recipientId: String,
    signerName: String? = null,
    email: String? = null,
    hostName: String? = null,
    hostEmail: String? = null,
    type: DSRecipientType,
    routingOrder: Int? = 1,
    status: RecipientStatus? = null,
    roleName: String? = null,
    tabs: List<DSTab>? = null,
    emailBody: String? = null,
    emailSubject: String? = null,
    emailSupportedLanguage: String? = null
) : DSRecipient() {

    /**
     * Every overridden property in this class keeps its value in its own backing field, and its
     * accessors add no checks or side effects.
     */
    override var signerName: String? = signerName
        get() = field
        set(value) {
            field = value
        }

    override var signingGroupName: String? = null
        get() = field
        set(value) {
            field = value
        }

    override var email: String? = email
        get() = field
        set(value) {
            field = value
        }

    override var hostName: String? = hostName
        get() = field
        set(value) {
            field = value
        }

    override var hostEmail: String? = hostEmail
        get() = field
        set(value) {
            field = value
        }

    override var type: DSRecipientType = type
        get() = field
        set(value) {
            field = value
        }

    override var canSignOffline: Boolean? = null
        get() = field
        set(value) {
            field = value
        }
    /**
     * None of these is set by the constructor or the Builder, so each stays null until it is
     * assigned directly.
     */
    var eSignAgreement: String? = null
    var mustAgreeToEsign: Boolean? = null
    var accountEsignId: String? = null
    var deliveryMethod: String? = null
    var note: String? = null
    var clientUserId: String? = null
    override var ipsType: IpsType? = null
        get() = field
        set(value) {
            field = value
        }


    var signWithPhotoImage: Bitmap? = null
    var offlineAttributes: DSOfflineAttributes? = null
    var signedDate: Date? = null
    var signedOffline: Boolean? = null


    override var routingOrder: Int? = routingOrder
        set(value) {
            field = value
        }


    override var status: RecipientStatus? = status
        set(value) {
            field = value
        }


    override var roleName: String? = roleName
        get() = field
        set(value) {
            field = value
        }

    override var emailBody: String? = emailBody
        get() = field
        set(value) {
            field = value
        }

    override var emailSubject: String? = emailSubject
        get() = field
        set(value) {
            field = value
        }

    override var emailSupportedLanguage: String? = emailSupportedLanguage
        get() = field
        set(value) {
            field = value
        }

    override var recipientSignatureProviders: List<String>? = null
        get() = field
        set(value) {
            field = value
        }


    override var signingGroupId: String? = null
        get() = field
        set(value) {
            field = value
        }


    override var tabs: List<DSTab>? = tabs
        get() = field
        set(value) {
            field = value
        }

    override var signInEachLocation: Boolean? = null
        get() = field
        set(value) {
            field = value
        }

    override var recipientId: String = recipientId
        get() = field
        set(value) {
            field = value
        }


    override var userId: String? = null
        get() = field
        set(value) {
            field = value
        }

    var recipientIdGuid: String? = null
        get() = field
        set(value) {
            field = value
        }

    fun isTypeNotSet(): Boolean {
        return this.type == null
    }


    class Builder {

        /**
         * The default is a random UUID string, and property initializers skip the setter. Any tab
         * must carry this same id or `build()` throws, so callers that add tabs normally set the
         * id explicitly first.
         */
        private var recipientId: String = UUID.randomUUID().toString()
            @Throws(DSEnvelopeException::class)
            set(value) {
                // `isEmpty` treats both null and "" as empty, but the check only runs while
                // `validate` is true.
                if (validate && TextUtils.isEmpty(value)) {
                    throw DSEnvelopeException("19", "recipientId must be an integer > 1")
                }
                field = value
            }

        private var type: DSRecipientType = DSRecipientType.SIGNER
            @Throws(DSEnvelopeException::class)
            set(value) {
                // Only SIGNER, IN_PERSON_SIGNER and CARBON_COPY pass while validating. With
                // `validate` set to false, any type is stored.
                if (value !in arrayOf<Any>(
                        DSRecipientType.SIGNER,
                        DSRecipientType.IN_PERSON_SIGNER,
                        DSRecipientType.CARBON_COPY
                    ) && validate
                ) {
                    throw DSEnvelopeException("19", "$value is unsupported")
                }

                field = value
            }

        private var hostName: String? = null
            set(value) {
                field = value
            }


        private var hostEmail: String? = null
            @Throws(DSEnvelopeException::class)
            set(value) {
                // Unlike `hostName`, the host email goes through `DSMUtils.isEmailValid`, and the
                // setter throws when that returns false while validating.
                if (validate && !DSMUtils.isEmailValid(value)) {
                    throw DSEnvelopeException("19", "hostEmail must be an valid email address")
                }
                field = value
            }

        private var roleName: String? = null
            set(value) {
                field = value
            }

        private var routingOrder = 1
            @Throws(DSEnvelopeException::class)
            set(value) {
                // Rejects values below 1 while validating. For example, 0 throws and 1 is
                // accepted.
                if (validate && value < 1){
                    throw DSEnvelopeException("19", "recipientId must be an integer > 1")
                }
                field = value
            }

        private var email: String? = null
            @Throws(DSEnvelopeException::class)
            set(value) {
                // Same check as `hostEmail`, applied to the signer's address set through
                // `signerEmail()`.
                if (validate && !DSMUtils.isEmailValid(value)) {
                    throw DSEnvelopeException("19", "signerEmail must be an valid email address")
                }
                field = value
            }

        private var signerName: String? = null
            set(value){
                field = value
            }

        // Assigning appends to the existing list
        private var tabs: MutableList<DSTab> = ArrayList<DSTab>()
            set(value) {
                field.addAll(value)
            }

        /**
         * Because each setter reads this flag when it runs, it must be set to false before calling
         * those setters if their checks are to be skipped. `build()` reads it again at the end.
         */
        var validate = true

        @Throws(DSEnvelopeException::class)
        fun recipientId(recipientId: String): Builder {
            this.recipientId = recipientId
            return this
        }

        /**
         * Wraps the single tab in a list and goes through `tabs()`, so repeated calls accumulate
         * tabs rather than replacing them.
         */
        fun tab(tab: DSTab): Builder {
            tabs(listOf(tab))
            return this
        }

        fun tabs(tabs: List<DSTab>): Builder {
            // `toMutableList()` copies the caller's list, and the setter then adds those elements
            // to the builder's own list. Later changes to the caller's list do not reach the
            // builder.
            this.tabs = tabs.toMutableList()
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun type(type: DSRecipientType): Builder {
            this.type = type
            return this
        }

        fun hostName(hostName: String): Builder {
            this.hostName = hostName
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun hostEmail(hostEmail: String): Builder {
            this.hostEmail = hostEmail
            return this
        }

        fun roleName(roleName: String): Builder {
            this.roleName = roleName
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun routingOrder(routingOrder: Int): Builder {
            this.routingOrder = routingOrder
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun signerEmail(signerEmail: String): Builder {
            this.email = signerEmail
            return this
        }

        fun signerName(signerName: String): Builder {
            this.signerName = signerName
            return this
        }

        @Throws(DSEnvelopeException::class)
        fun build(): DSEnvelopeRecipient {
            // `isNullOrEmpty` rejects both a missing name and "".
            if(signerName.isNullOrEmpty() && validate){
                throw DSEnvelopeException("19", "signerName must be provided")
            }

            // Repeats the type check from the setter. A type stored while `validate` was false is
            // still rejected here if `validate` is true by the time `build()` runs.
            if(!listOf(DSRecipientType.SIGNER, DSRecipientType.IN_PERSON_SIGNER, DSRecipientType.CARBON_COPY).contains(type) && validate){
                throw DSEnvelopeException("19", "$type is unsupported")
            }

            // Signers and in-person signers need at least one tab. The list is never null, so in
            // practice this only tests for emptiness.
            if(tabs.isNullOrEmpty() && listOf(DSRecipientType.SIGNER, DSRecipientType.IN_PERSON_SIGNER).contains(type) && validate){
                throw DSEnvelopeException("19", "At least one Tab is needed for each non carbon copy recipient.")
            }

            // This ownership check ignores `validate` and throws whenever any tab's `recipientId`
            // differs from the builder's id.
            tabs?.let {
                for (tab in it) {
                    if(tab.recipientId != recipientId){
                        throw DSEnvelopeException("19", "Tab recipientId must match recipient's Id")
                    }
                }
            }

            // Carbon copies can't contain any form of Tab
            if(!tabs.isNullOrEmpty() && DSRecipientType.CARBON_COPY in arrayOf<Any>(type) && validate){
                throw DSEnvelopeException("19", "No Tabs are allowed for recipient of type Carbon Copy.")
            }

            // Status is always RecipientStatus.SENT, passed positionally in the `status` slot. The
            // builder's own tab list is handed over as is, so tabs added through this builder
            // after `build()` also appear in the built recipient.
            return DSEnvelopeRecipient(recipientId = recipientId, signerName = signerName, email = email, hostName = hostName,  hostEmail = hostEmail, type = type,
                routingOrder = routingOrder, RecipientStatus.SENT, roleName = roleName, tabs = tabs)
        }

    }

}
