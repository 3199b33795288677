package com.dalvoza.androidsdk.domain.util

import android.graphics.Bitmap
import android.location.Location
import android.os.Build
import com.dalvoza.androidsdk.core.telemetry.models.SignerType
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus
import java.util.ArrayList
import java.util.EnumMap
import java.util.UUID
import model.SignatureProviderInfo

@Generated
object RecipientUtils {
    private val TAG = RecipientUtils::class.java.simpleName

    fun areRequiredAndReadOnlyEmptyTextTabsAvailable(recipient: DSRecipient): Boolean =
        recipient.tabs?.any { isTabRequiredAndReadOnlyEmptyTextTab(it) } ?: false

    fun getSignatureProvider(signatureProviders: List<String>?): String? {
        if (signatureProviders == null || signatureProviders.isEmpty()) {
            return null
        }

        for (provider in signatureProviders) {
            return provider
        }

        return null
    }

    fun getSignatureProviderList(signatureProvider: String?): List<String> {
        val returnList = ArrayList<String>()
        if (signatureProvider != null) {
            returnList.add(signatureProvider)
        }
        return returnList
    }

    internal fun getSignatureProviders(signatureProviders: List<SignatureProviderInfo>?): List<String> {
        val returnList = ArrayList<String>()
        signatureProviders?.forEach {
            it.signatureProviderName?.let { returnList.add(it) }
        }
        return returnList
    }

    fun getSignerType(recipient: DSRecipient?): SignerType =
        recipient?.let { getSignerType(it.type) } ?: SignerType.NONE

    fun getSortedRecipientsForUser(
        user: DSUser,
        recipients: List<DSRecipient>?,
        envelopeId: String?,
        allowNullStatus: Boolean = false,
        ignoreSigningBlocked: Boolean = true
    ): EnumMap<RecipientSection, ArrayList<DSRecipient>> {
        val sortedRecipients = EnumMap<RecipientSection, ArrayList<DSRecipient>>(
            RecipientSection::class.java
        )
        val completedList = ArrayList<DSRecipient>()
        val currentList = ArrayList<DSRecipient>()
        val waitingList = ArrayList<DSRecipient>()

        recipients?.let {
            val recipientsByRoutingOrder = recipients.sortedBy { it.routingOrder }

            // Routing order of the recipient matching the given id; when set, only signers
            // with that routing order go to the current section.
            val inPersonRecipients =
                recipients.filter { recipient -> recipient.recipientId == envelopeId }
            val inPersonSignerRecipient = inPersonRecipients.firstOrNull()
            val inPersonRecipientRoutingOrder = inPersonSignerRecipient?.routingOrder
            var currentRoutingOrder =
                EnvelopeUtils.getCurrentRoutingOrder(recipientsByRoutingOrder)
            recipientsByRoutingOrder.forEachIndexed { index, recipient ->
                val nextRecipient =
                    if (index + 1 < recipientsByRoutingOrder.size) recipientsByRoutingOrder[index + 1] else null
                when {
                    (recipient.type == DSRecipientType.IN_PERSON_SIGNER) || (recipient.type == DSRecipientType.SIGNER) -> {
                        when {
                            recipient.status == RecipientStatus.COMPLETED -> completedList.add(recipient)
                            recipient.status == null || (recipient.status == RecipientStatus.SENT) || (recipient.status == RecipientStatus.DELIVERED) || (recipient.status == RecipientStatus.CREATED) -> {
                                val recipientRoutingOrder = recipient.routingOrder
                                if (recipientRoutingOrder != null && recipientRoutingOrder == currentRoutingOrder) {
                                    if ((isUserActiveSigner(
                                            recipient,
                                            user,
                                            allowNullStatus,
                                            ignoreSigningBlocked
                                        )) && (ignoreSigningBlocked || !isSigningBlocked(recipient).first)
                                    ) {
                                        if (inPersonRecipientRoutingOrder == null || inPersonRecipientRoutingOrder == recipient.routingOrder) {
                                            currentList.add(recipient)
                                        } else {
                                            waitingList.add(recipient)
                                        }
                                    } else {
                                        waitingList.add(recipient)
                                    }
                                } else {
                                    waitingList.add(recipient)
                                }
                            }
                        }
                    }

                    else -> {
                        nextRecipient?.let {
                            if (nextRecipient.routingOrder != null && recipient.routingOrder != null) {
                                if (nextRecipient.routingOrder!! > recipient.routingOrder!! && currentList.size == 0) {
                                    currentRoutingOrder = nextRecipient.routingOrder!!
                                }
                            }
                        }
                        waitingList.add(recipient)
                    }
                }
            }
        }
        sortedRecipients[RecipientSection.COMPLETED] = completedList
        sortedRecipients[RecipientSection.CURRENT] = currentList
        sortedRecipients[RecipientSection.WAITING] = waitingList

        return sortedRecipients
    }

    internal fun hasUnsupportedTags(recipient: DSRecipient): Pair<Boolean, String?> {
        for (tab in (recipient.tabs ?: emptyList())) {
            if (tab.DSStampType != null && tab.DSStampType == DSStampType.STAMP) {
                return Pair(true, "Envelope recipient cannot have DSStampType.STAMP")
            }
            if (tab.paymentsAvailable == true) {
                return Pair(true, "Envelope recipient cannot have payments available")
            }
        }

        return Pair(false, null)
    }

    internal fun isSBSSigner(recipient: DSRecipient): Boolean =
        !recipient.recipientSignatureProviders.isNullOrEmpty() && !"universalSignaturepen_imageonly".equals(
            recipient.recipientSignatureProviders!![0], true
        )

    fun isSigningBlocked(recipient: DSRecipient): Pair<Boolean, String?> {
        if (recipient.type == DSRecipientType.AGENT || recipient.type == DSRecipientType.EDITOR || recipient.type == DSRecipientType.INTERMEDIARY ||
            recipient.type == DSRecipientType.CERTIFIED_DELIVERY || recipient.type == DSRecipientType.SEAL || recipient.type == DSRecipientType.CARBON_COPY
        ) {
            return Pair(true, "Envelope recipient type is not valid:" + recipient.type)
        } else if (recipient.signingGroupId != null) {
            return Pair(
                true,
                "Envelope recipient cannot have signingGroupId:" + recipient.signingGroupId
            )
        } else if (recipient.signingGroupName != null) {
            return Pair(
                true,
                "Envelope recipient cannot have signingGroupName:" + recipient.signingGroupName
            )
        } else if (isSBSSigner(recipient)) {
            return Pair(true, "Envelope recipient cannot be SBS Signer")
        } else if (recipient.ipsType == IpsType.NOTARY) {
            return Pair(true, "Envelope recipient ips type cannot be notary")
        } else {
            val hasUnsupportedTags = hasUnsupportedTags(recipient)
            if (hasUnsupportedTags.first) {
                return hasUnsupportedTags
            }
        }

        return Pair(false, null)
    }

    fun isTabRequiredAndReadOnlyEmptyTextTab(tab: DSTab): Boolean =
        tab.type == DSTabType.TEXT && tab.locked == true && tab.optional != true && tab.value.isNullOrEmpty()

    fun isUser(
        user: DSUser,
        recipient: DSRecipient
    ): Boolean = recipient.userId?.equals(user.userId, ignoreCase = true) ?: false

    fun isUserActiveSigner(
        recipient: DSRecipient,
        user: DSUser,
        allowNullStatus: Boolean = false,
        ignoreSigningBlocked: Boolean = true
    ): Boolean {
        if ((recipient.status == RecipientStatus.SENT) || (recipient.status == RecipientStatus.DELIVERED) || (recipient.status == RecipientStatus.CREATED) || (allowNullStatus && (recipient.status == null))) {
            val currentUserCanSign = when (recipient.type) {
                DSRecipientType.IN_PERSON_SIGNER -> {
                    // For in-person signers, can only sign if current user is equal to host recipient
                    recipient.hostEmail.equals(user.email, ignoreCase = true)
                }
                DSRecipientType.SIGNER -> {
                    // For remote signers, can only sign if current user is equal to recipient
                    recipient.email.equals(user.email, ignoreCase = true)
                }
                else -> false
            }

            return currentUserCanSign
        }

        return false
    }

    fun isUserCompletedRecipient(envelope: DSEnvelope): Boolean {
        try {
            val user = AuthUtils.getAuthUser().user
            for (recipient in (envelope.recipients ?: emptyList())) {
                val clientUserId = recipient.userId
                if (clientUserId != null && clientUserId == user.userId) {
                    if (recipient.status == RecipientStatus.SIGNED || recipient.status == RecipientStatus.COMPLETED || recipient.status == RecipientStatus.DECLINED) {
                        return true
                    }
                }
            }
        } catch (e: Exception) {
            return false
        }
        return false
    }

    fun isUserHost(user: DSUser, recipient: DSRecipient): Boolean = recipient.type ==
            DSRecipientType.IN_PERSON_SIGNER &&
            (recipient.hostName?.equals(user.name, ignoreCase = true) ?: false) &&
            (recipient.hostEmail?.equals(user.email, ignoreCase = true) ?: false)

    fun updateSignerForOfflineSigning(
        signer: DSEnvelopeRecipient,
        status: RecipientStatus,
        location: Location?,
        signatureImage: Bitmap?
    ): DSEnvelopeRecipient {
        signer.status = status
        signer.clientUserId = UUID.randomUUID().toString()
        signer.deliveryMethod = "offline"
        signer.signedDate = DSMDateUtils.getTodaysDate()
        signer.signedOffline = true
        signer.offlineAttributes =
            DSOfflineAttributes(
                location?.latitude ?: 0.0,
                location?.longitude ?: 0.0,
                Build.MODEL,
                DSMUtils.getDeviceName(),
                signer.offlineAttributes?.accountESignId,
                signer.offlineAttributes?.offlineSigningHash
            )
        signer.signWithPhotoImage = signatureImage

        return signer
    }

    fun getSignerType(recipientType: DSRecipientType?): SignerType {
        return when (recipientType) {
            DSRecipientType.IN_PERSON_SIGNER -> SignerType.IN_PERSON_SIGNER
            DSRecipientType.SIGNER -> SignerType.REMOTE_SIGNER
            DSRecipientType.CARBON_COPY -> SignerType.CARBON_COPY
            else -> SignerType.NONE
        }
    }
}
