package com.dalvoza.androidsdk.domain.util

import io.reactivex.android.schedulers.AndroidSchedulers

import io.reactivex.schedulers.Schedulers

import android.annotation.SuppressLint
import android.text.TextUtils
import android.webkit.MimeTypeMap
import androidx.fragment.app.FragmentActivity
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.telemetry.models.TelemetryEventCategory
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.domain.db.repository.EnvelopeRepository
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.domain.dto.EnvelopeDto
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.rest.model.EnvelopeRequest
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.exceptions.DSSigningException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.RecipientStatus
import com.dalvoza.androidsdk.util.SyncStatus
import api.model.Envelope2
import api.model.RecipientTabs
import api.model.SignatureTabPayload
import api.model.InitialsTabPayload
import api.model.NameTabPayload
import api.model.FullNameTabPayload
import api.model.CompanyTabPayload
import api.model.ViewTabPayload
import api.model.ApproveTabPayload
import api.model.DeclineTabPayload
import api.model.TitleTabPayload
import api.model.DateSignedTabPayload
import api.model.CheckboxTabPayload
import api.model.ListTabPayload
import api.model.ListItemPayload
import api.model.RadioGroupPayload
import api.model.RadioButtonPayload
import api.model.TabGroupPayload
import api.model.OfflineAttributesPayload
import java.util.UUID
import kotlin.math.ceil

@Generated
@Suppress("TooManyFunctions", "LargeClass", "NestedBlockDepth", "ReturnCount", "LongMethod")
object EnvelopeUtils {

    private val TAG: String = EnvelopeUtils::class.java.simpleName

    fun containsAnchorTags(envelope: Envelope2, isEnvelopeBeingSent: Boolean? = false): Boolean {
        val body = envelope.body ?: return false

        body.recipients
            ?.takeIf { it.isNotEmpty() }
            ?.any { recipient ->
                val tabs = BaseEnvelopeDto().buildTabsFromApi(
                    recipient.tabs,
                    recipient.tabTypes,
                    isEnvelopeBeingSent
                )

                if (tabs == null || recipient.tabCount?.toInt() == tabs.size) {
                    return@any false
                }

                tabs.filter { tab -> !TextUtils.isEmpty(tab.anchorString) }.isNotEmpty()
            }
            ?.takeIf { it }
            ?.let { return true }

        body.signingRecipients
            ?.takeIf { it.isNotEmpty() }
            ?.any { recipient ->
                val tabs = BaseEnvelopeDto().buildTabsFromApi(recipient.tabs, recipient.tabTypes)

                if (tabs == null || recipient.tabCount?.toInt() == tabs.size) {
                    return@any false
                }

                tabs.filter { tab -> !TextUtils.isEmpty(tab.anchorString) }.isNotEmpty()
            }
            ?.takeIf { it }
            ?.let { return true }

        return false
    }

    @Throws(DSMCoreException::class)
    internal fun cacheFinishSigningCeremony(envelopeId: String, errorReason: String?) {
        val eventProperties = HashMap<String, String>()
        eventProperties["envelopeID"] = envelopeId
        eventProperties["accountID"] = DSMUtils.getAccountId()
        if (errorReason != null) {
            eventProperties["error_reason"] = errorReason
        }
        val deviceRAMInfo = try {
            DSMUtils.getDeviceRAMInfo(DSMCore.getInstance().context)
        } catch (exception: DocuSignNotInitializedException) {
            Pair("", "")
        }
        eventProperties["device_memory"] = deviceRAMInfo.first
        eventProperties["device_low_memory"] = deviceRAMInfo.second
        val telemetryDelegate = DSMCore.getInstance().telemetryDelegate
        val category = TelemetryEventCategory.FINISH_SIGNING_CEREMONY
        telemetryDelegate.cacheTelemetryEvent(category.category, category.event, eventProperties)
    }

    @Throws(DSAuthenticationException::class)
    fun canSignOffline(user: DSUser, recipients: List<DSEnvelopeRecipient>?): Boolean {
        recipients?.let {
            val currentRoutingOrder = getCurrentRoutingOrder(it)
            for (recipient in it) {
                if (recipient.routingOrder == currentRoutingOrder &&
                    RecipientUtils.isUserActiveSigner(recipient, user)
                ) {
                    return true
                }
            }
        }
        return false
    }

    @Throws(DSMCoreException::class)
    @Suppress("CyclomaticComplexMethod", "LongMethod")
    internal fun getFormattedTabs(
        recipient: DSEnvelopeRecipient,
        isForEnvelopeFix: Boolean = false
    ): RecipientTabs {
        val tabs = RecipientTabs()

        val isAnchorStringsEnabled = DSISharedPreferences(DSMCore.getInstance().context)
            .isAnchorStringsDuringSyncEnabled()

        validateAndComputePageNumbers(recipient.tabs)

        val signatureTabs = recipient.tabs?.filter { it.type == DSTabType.SIGNATURE }?.map {
            val signatureTab = SignatureTabPayload()
            signatureTab.tabId = it.tabId
            signatureTab.recipientId = it.recipientId.toString()
            signatureTab.documentId = it.documentId.toString()
            signatureTab.pageNumber = it.pageNumber.toString()
            signatureTab.tabLabel = it.tabLabel
            signatureTab.tooltip = it.tooltip
            signatureTab.conditionalParentLabel = it.conditionalParentLabel
            signatureTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                signatureTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                signatureTab.xPosition = it.xPosition?.toString()
                signatureTab.yPosition = it.yPosition?.toString()
                signatureTab.width = it.width?.toInt().toString()
                signatureTab.height = it.height?.toInt().toString()
            } else {
                signatureTab.anchorString = it.anchorString
                signatureTab.anchorXOffset = it.anchorXOffset?.toString()
                signatureTab.anchorYOffset = it.anchorYOffset?.toString()
                signatureTab.anchorUnits = it.anchorUnits
                signatureTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                signatureTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            signatureTab.tabType = it.type.tabTypeName

            signatureTab.optional = it.optional?.toString() ?: "false"
            signatureTab.locked = it.locked?.toString()
            signatureTab.stampType = it.DSStampType?.description ?: DSStampType.SIGNATURE.description
            signatureTab.scaleValue = if (it.scaleValue != null) {
                it.scaleValue.toString()
            } else {
                "1.0"
            }

            return@map signatureTab
        }
        tabs.signatureTabs = signatureTabs?.let { ArrayList(it) }

        val initialsTabs = recipient.tabs?.filter { it.type == DSTabType.INITIALS }?.map {
            val initialsTab = InitialsTabPayload()
            initialsTab.tabId = it.tabId
            initialsTab.recipientId = it.recipientId.toString()
            initialsTab.documentId = it.documentId.toString()
            initialsTab.pageNumber = it.pageNumber.toString()
            initialsTab.tabLabel = it.tabLabel
            initialsTab.tooltip = it.tooltip
            initialsTab.conditionalParentLabel = it.conditionalParentLabel
            initialsTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                initialsTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                initialsTab.xPosition = it.xPosition?.toString()
                initialsTab.yPosition = it.yPosition?.toString()
                initialsTab.width = it.width?.toInt().toString()
                initialsTab.height = it.height?.toInt().toString()
            } else {
                initialsTab.anchorString = it.anchorString
                initialsTab.anchorXOffset = it.anchorXOffset?.toString()
                initialsTab.anchorYOffset = it.anchorYOffset?.toString()
                initialsTab.anchorUnits = it.anchorUnits
                initialsTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                initialsTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            initialsTab.tabType = it.type.tabTypeName

            initialsTab.optional = it.optional?.toString() ?: "false"
            initialsTab.locked = it.locked?.toString()
            initialsTab.scaleValue = if (it.scaleValue != null) {
                it.scaleValue.toString()
            } else {
                "1.0"
            }

            return@map initialsTab
        }
        tabs.initialsTabs = initialsTabs?.let { ArrayList(it) }

        val firstNameTabs = recipient.tabs?.filter { it.type == DSTabType.FIRST_NAME }?.map {
            val nameTab = NameTabPayload()
            nameTab.tabId = it.tabId
            nameTab.recipientId = it.recipientId.toString()
            nameTab.documentId = it.documentId.toString()
            nameTab.pageNumber = it.pageNumber.toString()
            nameTab.tabLabel = it.tabLabel
            nameTab.tooltip = it.tooltip
            nameTab.conditionalParentLabel = it.conditionalParentLabel
            nameTab.conditionalParentValue = it.conditionalParentValue
            nameTab.concealValue = it.concealValueOnDocument?.toString()
            nameTab.locked = it.locked.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                nameTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                nameTab.xPosition = it.xPosition?.toString()
                nameTab.yPosition = it.yPosition?.toString()
                nameTab.width = it.width?.toInt().toString()
                nameTab.height = it.height?.toInt().toString()
            } else {
                nameTab.anchorString = it.anchorString
                nameTab.anchorXOffset = it.anchorXOffset?.toString()
                nameTab.anchorYOffset = it.anchorYOffset?.toString()
                nameTab.anchorUnits = it.anchorUnits
                nameTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                nameTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            nameTab.tabType = it.type.tabTypeName

            nameTab.lockedFlag = it.locked?.toString()

            nameTab.value = it.value
            return@map nameTab
        }

        val lastNameTabs = recipient.tabs?.filter { it.type == DSTabType.LAST_NAME }?.map {
            val nameTab = NameTabPayload()
            nameTab.tabId = it.tabId
            nameTab.recipientId = it.recipientId.toString()
            nameTab.documentId = it.documentId.toString()
            nameTab.pageNumber = it.pageNumber.toString()
            nameTab.tabLabel = it.tabLabel
            nameTab.locked = it.locked.toString()
            nameTab.tooltip = it.tooltip
            nameTab.conditionalParentLabel = it.conditionalParentLabel
            nameTab.conditionalParentValue = it.conditionalParentValue
            nameTab.concealValue = it.concealValueOnDocument?.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                nameTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                nameTab.xPosition = it.xPosition?.toString()
                nameTab.yPosition = it.yPosition?.toString()
                nameTab.width = it.width?.toInt().toString()
                nameTab.height = it.height?.toInt().toString()
            } else {
                nameTab.anchorString = it.anchorString
                nameTab.anchorXOffset = it.anchorXOffset?.toString()
                nameTab.anchorYOffset = it.anchorYOffset?.toString()
                nameTab.anchorUnits = it.anchorUnits
                nameTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                nameTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            nameTab.tabType = it.type.tabTypeName

            nameTab.lockedFlag = it.locked?.toString()
            nameTab.value = it.value
            return@map nameTab
        }

        val textTabs = recipient.tabs?.filter { it.type == DSTabType.TEXT }?.map {
            val nameTab = NameTabPayload()
            nameTab.tabId = it.tabId
            nameTab.recipientId = it.recipientId.toString()
            nameTab.documentId = it.documentId.toString()
            nameTab.pageNumber = it.pageNumber.toString()
            nameTab.tabLabel = it.tabLabel
            nameTab.locked = it.locked.toString()
            nameTab.tooltip = it.tooltip
            nameTab.conditionalParentLabel = it.conditionalParentLabel
            nameTab.conditionalParentValue = it.conditionalParentValue
            nameTab.concealValue = it.concealValueOnDocument?.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                nameTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                nameTab.xPosition = it.xPosition?.toString()
                nameTab.yPosition = it.yPosition?.toString()
                nameTab.width = it.width?.toInt().toString()
                nameTab.height = it.height?.toInt().toString()
            } else {
                nameTab.anchorString = it.anchorString
                nameTab.anchorXOffset = it.anchorXOffset?.toString()
                nameTab.anchorYOffset = it.anchorYOffset?.toString()
                nameTab.anchorUnits = it.anchorUnits
                nameTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                nameTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            nameTab.tabType = it.type.tabTypeName

            nameTab.optional = (it.optional == true).not().toString()
            nameTab.locked = (it.locked ?: false).toString()
            nameTab.value = it.value
            nameTab.disableAutoSize = (it.disableAutoSize ?: false).toString()
            if (it.font != null) {
                nameTab.font = it.font!!
            }

            if (it.fontColor != null) {
                nameTab.fontColor = it.fontColor!!
            }

            if (it.fontSize != null) {
                nameTab.fontSize = it.fontSize!!
            }
            return@map nameTab
        }

        val emailTabs = recipient.tabs?.filter { it.type == DSTabType.EMAIL_ADDRESS }?.map {
            val nameTab = NameTabPayload()
            nameTab.tabId = it.tabId
            nameTab.recipientId = it.recipientId.toString()
            nameTab.documentId = it.documentId.toString()
            nameTab.pageNumber = it.pageNumber.toString()
            nameTab.tabLabel = it.tabLabel
            nameTab.locked = it.locked.toString()
            nameTab.tooltip = it.tooltip
            nameTab.conditionalParentLabel = it.conditionalParentLabel
            nameTab.conditionalParentValue = it.conditionalParentValue
            nameTab.concealValue = it.concealValueOnDocument?.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                nameTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                nameTab.xPosition = it.xPosition?.toString()
                nameTab.yPosition = it.yPosition?.toString()
                nameTab.width = it.width?.toInt().toString()
                nameTab.height = it.height?.toInt().toString()
            } else {
                nameTab.anchorString = it.anchorString
                nameTab.anchorXOffset = it.anchorXOffset?.toString()
                nameTab.anchorYOffset = it.anchorYOffset?.toString()
                nameTab.anchorUnits = it.anchorUnits
                nameTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                nameTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            nameTab.tabType = it.type.tabTypeName

            nameTab.optional = (it.optional == true).not().toString()
            nameTab.locked = (it.locked ?: false).toString()
            nameTab.value = it.value
            nameTab.disableAutoSize = (it.disableAutoSize ?: false).toString()
            if (it.font != null) {
                nameTab.font = it.font!!
            }

            if (it.fontColor != null) {
                nameTab.fontColor = it.fontColor!!
            }

            if (it.fontSize != null) {
                nameTab.fontSize = it.fontSize!!
            }
            return@map nameTab
        }

        val nameTabs = ArrayList<NameTabPayload>()
        if (!textTabs.isNullOrEmpty()) {
            nameTabs.addAll(textTabs)
        }
        if (!firstNameTabs.isNullOrEmpty()) {
            nameTabs.addAll(firstNameTabs)
        }
        if (!lastNameTabs.isNullOrEmpty()) {
            nameTabs.addAll(lastNameTabs)
        }
        if (!emailTabs.isNullOrEmpty()) {
            nameTabs.addAll(emailTabs)
        }
        tabs.nameTabs = nameTabs

        val fullNameTabs = recipient.tabs?.filter { it.type == DSTabType.FULL_NAME }?.map {
            val fullNameTab = FullNameTabPayload()
            fullNameTab.tabId = it.tabId
            fullNameTab.recipientId = it.recipientId.toString()
            fullNameTab.documentId = it.documentId.toString()
            fullNameTab.pageNumber = it.pageNumber.toString()
            fullNameTab.tabLabel = it.tabLabel
            fullNameTab.tooltip = it.tooltip
            fullNameTab.conditionalParentLabel = it.conditionalParentLabel
            fullNameTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                fullNameTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                fullNameTab.xPosition = it.xPosition?.toString()
                fullNameTab.yPosition = it.yPosition?.toString()
                fullNameTab.width = it.width?.toInt().toString()
                fullNameTab.height = it.height?.toInt().toString()
            } else {
                fullNameTab.anchorString = it.anchorString
                fullNameTab.anchorXOffset = it.anchorXOffset?.toString()
                fullNameTab.anchorYOffset = it.anchorYOffset?.toString()
                fullNameTab.anchorUnits = it.anchorUnits
                fullNameTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                fullNameTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            fullNameTab.tabType = it.type.tabTypeName

            fullNameTab.locked = it.locked?.toString()
            fullNameTab.value = it.value
            return@map fullNameTab
        }
        tabs.fullNameTabs = fullNameTabs?.let { ArrayList(it) }

        val companyTabs = recipient.tabs?.filter { it.type == DSTabType.COMPANY }?.map {
            val companyTab = CompanyTabPayload()
            companyTab.tabId = it.tabId
            companyTab.recipientId = it.recipientId.toString()
            companyTab.documentId = it.documentId.toString()
            companyTab.pageNumber = it.pageNumber.toString()
            companyTab.tabLabel = it.tabLabel
            companyTab.lockedFlag = it.locked.toString()
            companyTab.tooltip = it.tooltip
            companyTab.conditionalParentLabel = it.conditionalParentLabel
            companyTab.conditionalParentValue = it.conditionalParentValue
            companyTab.concealValue = it.concealValueOnDocument?.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                companyTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                companyTab.xPosition = it.xPosition?.toString()
                companyTab.yPosition = it.yPosition?.toString()
                companyTab.width = it.width?.toInt().toString()
                companyTab.height = it.height?.toInt().toString()
            } else {
                companyTab.anchorString = it.anchorString
                companyTab.anchorXOffset = it.anchorXOffset?.toString()
                companyTab.anchorYOffset = it.anchorYOffset?.toString()
                companyTab.anchorUnits = it.anchorUnits
                companyTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                companyTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            companyTab.tabType = it.type.tabTypeName

            companyTab.optional = (it.optional == true).not().toString()
            companyTab.locked = it.locked?.toString()
            companyTab.value = it.value
            return@map companyTab
        }
        tabs.companyTabs = companyTabs?.let { ArrayList(it) }

        val viewTabs = recipient.tabs?.filter { it.type == DSTabType.VIEW }?.map {
            val viewTab = ViewTabPayload()
            viewTab.tabId = it.tabId
            viewTab.recipientId = it.recipientId.toString()
            viewTab.documentId = it.documentId.toString()
            viewTab.pageNumber = it.pageNumber.toString()
            viewTab.tabLabel = it.tabLabel
            viewTab.tooltip = it.tooltip
            viewTab.conditionalParentLabel = it.conditionalParentLabel
            viewTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                viewTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                viewTab.xPosition = it.xPosition?.toString()
                viewTab.yPosition = it.yPosition?.toString()
                viewTab.width = it.width?.toInt().toString()
                viewTab.height = it.height?.toInt().toString()
            } else {
                viewTab.anchorString = it.anchorString
                viewTab.anchorXOffset = it.anchorXOffset?.toString()
                viewTab.anchorYOffset = it.anchorYOffset?.toString()
                viewTab.anchorUnits = it.anchorUnits
                viewTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                viewTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            viewTab.tabType = it.type.tabTypeName

            viewTab.optional = (it.optional == true).not().toString()
            viewTab.locked = it.locked?.toString()
            return@map viewTab
        }
        tabs.viewTabs = viewTabs?.let { ArrayList(it) }

        val approveTabs = recipient.tabs?.filter { it.type == DSTabType.APPROVE }?.map {
            val approveTab = ApproveTabPayload()
            approveTab.tabId = it.tabId
            approveTab.recipientId = it.recipientId.toString()
            approveTab.documentId = it.documentId.toString()
            approveTab.pageNumber = it.pageNumber.toString()
            approveTab.tabLabel = it.tabLabel
            approveTab.tooltip = it.tooltip
            approveTab.conditionalParentLabel = it.conditionalParentLabel
            approveTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                approveTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                approveTab.xPosition = it.xPosition?.toString()
                approveTab.yPosition = it.yPosition?.toString()
                approveTab.width = it.width?.toInt().toString()
                approveTab.height = it.height?.toInt().toString()
            } else {
                approveTab.anchorString = it.anchorString
                approveTab.anchorXOffset = it.anchorXOffset?.toString()
                approveTab.anchorYOffset = it.anchorYOffset?.toString()
                approveTab.anchorUnits = it.anchorUnits
                approveTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                approveTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            approveTab.tabType = it.type.tabTypeName

            approveTab.locked = it.locked?.toString()
            return@map approveTab
        }
        tabs.approveTabs = approveTabs?.let { ArrayList(it) }

        val declineTabs = recipient.tabs?.filter { it.type == DSTabType.DECLINE }?.map {
            val declineTab = DeclineTabPayload()
            declineTab.tabId = it.tabId
            declineTab.recipientId = it.recipientId.toString()
            declineTab.documentId = it.documentId.toString()
            declineTab.pageNumber = it.pageNumber.toString()
            declineTab.tabLabel = it.tabLabel
            declineTab.tooltip = it.tooltip
            declineTab.conditionalParentLabel = it.conditionalParentLabel
            declineTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                declineTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                declineTab.xPosition = it.xPosition?.toString()
                declineTab.yPosition = it.yPosition?.toString()
                declineTab.width = it.width?.toInt().toString()
                declineTab.height = it.height?.toInt().toString()
            } else {
                declineTab.anchorString = it.anchorString
                declineTab.anchorXOffset = it.anchorXOffset?.toString()
                declineTab.anchorYOffset = it.anchorYOffset?.toString()
                declineTab.anchorUnits = it.anchorUnits
                declineTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                declineTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            declineTab.tabType = it.type.tabTypeName

            declineTab.locked = it.locked?.toString()
            return@map declineTab
        }
        tabs.declineTabs = declineTabs?.let { ArrayList(it) }

        val titleTabs = recipient.tabs?.filter { it.type == DSTabType.TITLE }?.map {
            val titleTab = TitleTabPayload()
            titleTab.tabId = it.tabId
            titleTab.recipientId = it.recipientId.toString()
            titleTab.documentId = it.documentId.toString()
            titleTab.pageNumber = it.pageNumber.toString()
            titleTab.tabLabel = it.tabLabel
            titleTab.lockedFlag = it.locked.toString()
            titleTab.tooltip = it.tooltip
            titleTab.conditionalParentLabel = it.conditionalParentLabel
            titleTab.conditionalParentValue = it.conditionalParentValue
            titleTab.concealValue = it.concealValueOnDocument?.toString()
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                titleTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                titleTab.xPosition = it.xPosition?.toString()
                titleTab.yPosition = it.yPosition?.toString()
                titleTab.width = it.width?.toInt().toString()
                titleTab.height = it.height?.toInt().toString()
            } else {
                titleTab.anchorString = it.anchorString
                titleTab.anchorXOffset = it.anchorXOffset?.toString()
                titleTab.anchorYOffset = it.anchorYOffset?.toString()
                titleTab.anchorUnits = it.anchorUnits
                titleTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                titleTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            titleTab.tabType = it.type.tabTypeName

            titleTab.optional = (it.optional == true).not().toString()
            titleTab.locked = it.locked?.toString()
            titleTab.value = it.value
            return@map titleTab
        }
        tabs.titleTabs = titleTabs?.let { ArrayList(it) }

        val dateSignedTabs = recipient.tabs?.filter { it.type == DSTabType.DATE_SIGNED }?.map {
            val dateSignedTab = DateSignedTabPayload()
            dateSignedTab.tabId = it.tabId
            dateSignedTab.recipientId = it.recipientId.toString()
            dateSignedTab.documentId = it.documentId.toString()
            dateSignedTab.pageNumber = it.pageNumber.toString()
            dateSignedTab.tabLabel = it.tabLabel
            dateSignedTab.tooltip = it.tooltip
            dateSignedTab.conditionalParentLabel = it.conditionalParentLabel
            dateSignedTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                dateSignedTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                dateSignedTab.xPosition = it.xPosition?.toString()
                dateSignedTab.yPosition = it.yPosition?.toString()
                dateSignedTab.width = it.width?.toInt().toString()
                dateSignedTab.height = it.height?.toInt().toString()
            } else {
                dateSignedTab.anchorString = it.anchorString
                dateSignedTab.anchorXOffset = it.anchorXOffset?.toString()
                dateSignedTab.anchorYOffset = it.anchorYOffset?.toString()
                dateSignedTab.anchorUnits = it.anchorUnits
                dateSignedTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                dateSignedTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            dateSignedTab.tabType = it.type.tabTypeName

            dateSignedTab.locked = it.locked?.toString()
            dateSignedTab.value = it.value
            return@map dateSignedTab
        }
        tabs.dateSignedTabs = dateSignedTabs?.let { ArrayList(it) }

        val checkboxTabs = recipient.tabs?.filter { it.type == DSTabType.CHECKBOX }?.map {
            val checkboxTab = CheckboxTabPayload()
            checkboxTab.tabId = it.tabId
            checkboxTab.recipientId = it.recipientId.toString()
            checkboxTab.documentId = it.documentId.toString()
            checkboxTab.pageNumber = it.pageNumber.toString()
            checkboxTab.tabLabel = it.tabLabel
            checkboxTab.lockedFlag = it.locked.toString()
            checkboxTab.tooltip = it.tooltip
            checkboxTab.conditionalParentLabel = it.conditionalParentLabel
            checkboxTab.conditionalParentValue = it.conditionalParentValue
            val tabGroupLabel = it.tabGroupLabel
            if (tabGroupLabel != null && it.locked != true) {
                checkboxTab.tabGroupLabels = arrayListOf(tabGroupLabel)
            }

            if (!isAnchorStringsEnabled) {
                checkboxTab.xPosition = it.xPosition?.toString()
                checkboxTab.yPosition = it.yPosition?.toString()
                checkboxTab.width = it.width?.toInt().toString()
                checkboxTab.height = it.height?.toInt().toString()
            } else {
                checkboxTab.anchorString = it.anchorString
                checkboxTab.anchorXOffset = it.anchorXOffset?.toString()
                checkboxTab.anchorYOffset = it.anchorYOffset?.toString()
                checkboxTab.anchorUnits = it.anchorUnits
                checkboxTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                checkboxTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
            }

            checkboxTab.tabType = it.type.tabTypeName

            checkboxTab.selected = false.toString()
            checkboxTab.locked = it.locked?.toString()
            checkboxTab.value = it.value
            return@map checkboxTab
        }
        tabs.checkboxTabs = checkboxTabs?.let { ArrayList(it) }

        val listTabs = recipient.tabs
            ?.filter { it.type == DSTabType.LIST }
            ?.map {
                val listTab = ListTabPayload()
                listTab.tabId = it.tabId
                listTab.recipientId = it.recipientId.toString()
                listTab.documentId = it.documentId.toString()
                listTab.pageNumber = it.pageNumber.toString()
                listTab.tabLabel = it.tabLabel
                listTab.lockedFlag = it.locked.toString()
                listTab.tooltip = it.tooltip
                listTab.conditionalParentLabel = it.conditionalParentLabel
                listTab.conditionalParentValue = it.conditionalParentValue
                val tabGroupLabel = it.tabGroupLabel
                if (tabGroupLabel != null && it.locked != true) {
                    listTab.tabGroupLabels = arrayListOf(tabGroupLabel)
                }

                if (!isAnchorStringsEnabled) {
                    listTab.xPosition = it.xPosition?.toString()
                    listTab.yPosition = it.yPosition?.toString()
                    listTab.width = it.width?.toInt().toString()
                    listTab.height = it.height?.toInt().toString()
                } else {
                    listTab.anchorString = it.anchorString
                    listTab.anchorXOffset = it.anchorXOffset?.toString()
                    listTab.anchorYOffset = it.anchorYOffset?.toString()
                    listTab.anchorUnits = it.anchorUnits
                    listTab.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                    listTab.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
                }
                listTab.tabType = it.type.tabTypeName

                listTab.optional = (it.optional == true).not().toString()
                listTab.locked = it.locked?.toString()
                listTab.value = it.value
                val listItems = it.listItems?.map { dsListItem ->
                    val listItem = ListItemPayload()
                    listItem.text = dsListItem.text
                    listItem.value = dsListItem.value
                    listItem.selected = (it.value?.equals(dsListItem.text, true) ?: false).toString()
                    return@map listItem
                }
                listTab.listItems = listItems?.let { ArrayList(listItems) }
                return@map listTab
            }
        tabs.listTabs = listTabs?.let { ArrayList(it) }

        val radioGroupsMap = recipient.tabs?.filter {
            it.type == DSTabType.RADIO
        }?.groupBy { it.groupName }
        val radioGroups = radioGroupsMap?.map { currentGroup ->
            val groupName = currentGroup.key
            groupName?.let {
                val radioItemTab = currentGroup.value.firstOrNull()
                radioItemTab?.let {
                    val radioGroup = RadioGroupPayload()
                    radioGroup.groupName = groupName
                    radioGroup.recipientId = radioItemTab.recipientId.toString()
                    radioGroup.documentId = radioItemTab.documentId.toString()
                    radioGroup.locked = radioItemTab.locked?.toString()
                    radioGroup.tooltip = radioItemTab.tooltip
                    radioGroup.conditionalParentLabel = radioItemTab.conditionalParentLabel
                    radioGroup.conditionalParentValue = radioItemTab.conditionalParentValue

                    val radioButtons = arrayListOf<RadioButtonPayload>()
                    for (radioButtonTab in currentGroup.value) {
                        val radioButton = RadioButtonPayload()
                        radioButton.tabId = radioButtonTab.tabId
                        radioGroup.recipientId = radioButtonTab.recipientId.toString()
                        radioGroup.documentId = radioButtonTab.documentId.toString()
                        radioButton.pageNumber = radioButtonTab.pageNumber.toString()
                        radioGroup.tabType = radioButtonTab.type.tabTypeName
                        radioButton.locked = radioButtonTab.locked?.toString()
                        radioButton.optional = (radioButtonTab.optional == true).not().toString()
                        radioButton.value = (radioButtonTab.value?.toBoolean() ?: false).toString()
                        radioGroup.locked = radioButtonTab.locked?.toString()
                        radioButton.name = radioButtonTab.name
                        if (!isAnchorStringsEnabled) {
                            radioButton.xPosition = radioButtonTab.xPosition?.toString()
                            radioButton.yPosition = radioButtonTab.yPosition?.toString()
                        } else {
                            radioButton.anchorString = radioButtonTab.anchorString
                            radioButton.anchorXOffset = radioButtonTab.anchorXOffset?.toString()
                            radioButton.anchorYOffset = radioButtonTab.anchorYOffset?.toString()
                            radioButton.anchorUnits = radioButtonTab.anchorUnits
                            radioButton.anchorIgnoreIfNotPresent = radioButtonTab.anchorIgnoreIfNotPresent?.toString()
                            radioButton.anchorCaseSensitive = radioButtonTab.anchorCaseSensitive?.toString()
                        }
                        radioButtons.add(radioButton)
                    }
                    radioGroup.radioButtons = radioButtons
                    radioGroup
                }
            }
        }
        tabs.radioGroups = radioGroups?.let { ArrayList(it) }

        if (!isForEnvelopeFix) {
            val tabGroups = recipient.tabs?.filter { it.type == DSTabType.TAB_GROUP }?.map {
                val tabGroup = TabGroupPayload()
                tabGroup.tabId = it.tabId
                tabGroup.recipientId = it.recipientId.toString()
                tabGroup.documentId = it.documentId.toString()
                tabGroup.pageNumber = it.pageNumber.toString()
                tabGroup.category = "document"
                tabGroup.tooltip = it.tooltip
                tabGroup.conditionalParentLabel = it.conditionalParentLabel
                tabGroup.conditionalParentValue = it.conditionalParentValue
                tabGroup.validationMessage = it.validationMessage
                val tabGroupLabel = it.tabGroupLabel
                if (tabGroupLabel != null && it.locked != true) {
                    tabGroup.tabGroupLabels = arrayListOf(tabGroupLabel)
                }
                tabGroup.groupLabel = it.groupLabel
                tabGroup.groupRule = it.groupRule
                tabGroup.minimumRequired = it.minimumRequired?.toString()
                tabGroup.maximumAllowed = it.maximumAllowed?.toString()

                if (!isAnchorStringsEnabled) {
                    tabGroup.xPosition = it.xPosition?.toString()
                    tabGroup.yPosition = it.yPosition?.toString()
                    tabGroup.width = it.width?.toInt().toString()
                    tabGroup.height = it.height?.toInt().toString()
                } else {
                    tabGroup.anchorString = it.anchorString
                    tabGroup.anchorXOffset = it.anchorXOffset?.toString()
                    tabGroup.anchorYOffset = it.anchorYOffset?.toString()
                    tabGroup.anchorUnits = it.anchorUnits
                    tabGroup.anchorIgnoreIfNotPresent = it.anchorIgnoreIfNotPresent?.toString()
                    tabGroup.anchorCaseSensitive = it.anchorCaseSensitive?.toString()
                }

                tabGroup.tabType = it.type.tabTypeName
                tabGroup.locked = it.locked?.toString()
                return@map tabGroup
            }

            tabs.tabGroups = tabGroups?.let { ArrayList(it) }
        }
        return tabs
    }

    internal fun getMimeType(url: String) = MimeTypeMap
        .getFileExtensionFromUrl(url)
        ?.let {
            MimeTypeMap.getSingleton().getMimeTypeFromExtension(it)
        }

    internal fun getOfflineAttributes(offlineAttributes: DSOfflineAttributes?): OfflineAttributesPayload {
        val offlineAttributesPayload = OfflineAttributesPayload()
        offlineAttributes?.let {
            offlineAttributesPayload.gpsLatitude = offlineAttributes.gpsLatitude?.toString()
            offlineAttributesPayload.gpsLongitude = offlineAttributes.gpsLongitude?.toString()
            offlineAttributesPayload.deviceModel = offlineAttributes.deviceModel
            offlineAttributesPayload.deviceName = offlineAttributes.deviceName
            offlineAttributesPayload.accountESignId = offlineAttributes.accountESignId
            offlineAttributesPayload.offlineSigningHash = offlineAttributes.offlineSigningHash
        }
        return offlineAttributesPayload
    }

    internal fun getReadTimeOut(envelope: DSEnvelope): Int {
        val totalDocSize = getTotalDocumentsSizeInKb(envelope)
        val readTimeoutBase = 15
        val seconds = 30
        var readTimeOut = if (totalDocSize > 0 && totalDocSize <= 500) {
            seconds
        } else if (totalDocSize > 500 && totalDocSize <= 1000) {
            readTimeoutBase + seconds
        } else if (totalDocSize > 1000) {
            val docSizeInMB = totalDocSize / 1024
            readTimeoutBase + (ceil(docSizeInMB).toInt() * seconds)
        } else {
            readTimeoutBase
        }
        val maxTimeout = 750L
        if (readTimeOut > maxTimeout) {
            readTimeOut = maxTimeout.toInt()
        }
        DSMLog.d(TAG, "DocSize in MB : ${totalDocSize / 1024}" + " readTimeout is $readTimeOut")
        return readTimeOut.toInt()
    }

    fun getTotalDocumentsSizeInKb(documents: List<DSDocument>?): Double =
            documents?.fold(0.0) { acc: Double, dsDocument: DSDocument ->
                acc + (dsDocument.size ?: 0)
            }?.div(1024) ?: 0.0

    fun hasSupplementalDoc(documents: List<DSDocument>?): Boolean = documents?.any {
        it.display != null && it.display != Display.INLINE
    } ?: false

    @Suppress("NestedBlockDepth")
    fun isEligibleForOnlineSigning(
        dsUser: DSUser,
        envelope: Envelope,
        isEligiblePerSkip: Boolean = false
    ): Pair<Boolean, DSSigningException?> {
        if (envelope.is21CFRPart11?.toBoolean() == true) {
            val errMsg = "Cannot Sign CFR Part 11 Envelope"
            return Pair(false, DSSigningException(errMsg))
        }

        if (envelope.signerCanSignOnMobile == false) {
            val errMsg = "Mobile Signing is Disabled"
            return Pair(false, DSSigningException(errMsg))
        }

        if (!(
                envelope.status == EnvelopeStatus.SENT ||
                    envelope.status == EnvelopeStatus.DELIVERED
                )
        ) {
            val errMsg = "Cannot Sign envelope with status ${envelope.status}"
            return Pair(false, DSSigningException(errMsg))
        }

        // let's find out the recipients for online signing
        if (!isEligiblePerSkip) {
            getEligibleRecipientsForOnlineSigning(
                dsUser,
                envelope.recipients,
                null
            )
                .also {
                    if (it.isEmpty()) {
                        // no recipient is eligible for online signing
                        val errMsg = "Cannot Sign with the recipients"
                        return Pair(false, DSSigningException(errMsg))
                    }
                }
        }
        return Pair(true, null)
    }

    /**
     * Checks if the envelope is in freeform mode,
     * i.e. a signer of the envelope has no tabs
     */
    internal fun isFreeForm(envelope: Envelope): Boolean {
        var isFreeForm = false
        envelope.recipients?.forEach { recipient ->
            if (recipient.type == DSRecipientType.SIGNER ||
                recipient.type == DSRecipientType.IN_PERSON_SIGNER
            ) {
                if (recipient.tabs.isNullOrEmpty()) {
                    isFreeForm = true
                    return@forEach
                }
                return@forEach
            }
        }
        return isFreeForm
    }

    fun isSignerAlsoSender(currentUser: DSUser, envelope: DSEnvelope, fromUserId: String?): Boolean {
        var from: String?
        if (null != envelope.senderUserId) {
            from = envelope.senderUserId
            return from.equals(currentUser.userId, true)
        } else if (null != envelope.senderEmail) {
            from = envelope.senderEmail
            if (from.equals(currentUser.email, true)) return true
        }
        from = fromUserId
        return currentUser.userId.equals(from, true)
    }

    fun updateEnvelope(activityToBeFinished: FragmentActivity?, envelopeId: String?, tag: String) {
        envelopeId?.also { cachedEnvelopeId ->
            EnvelopeRepository()
                .getCachedEnvelopeSingle(cachedEnvelopeId)?.let { dsEnvelopeSingle ->
                    dsEnvelopeSingle
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(
                            { updateEnvelopeToSync(activityToBeFinished, it, tag) },
                            {
                                val error = DSEnvelopeException("15", "No cached envelope found")
                                DSMLog.e(tag, "Failed to retrieve envelope.${error.message}")
                                cacheFinishSigningCeremony(
                                        cachedEnvelopeId,
                                        "${error.errorCode} : ${error.message}"
                                )
                                DSMDomain.getInstance().offlineSigningListener?.onError(
                                        DSSigningException(error.message)
                                )
                                DSMDomain.getInstance().offlineSigningWithPhotoListener?.onError(
                                        DSSigningException(error.message)
                                )
                                activityToBeFinished?.finish()
                            }
                        )
                } ?: run {
                    val error = DSEnvelopeException("15", "No cached envelope found")
                    DSMLog.e(tag, "Failed to retrieve envelope.${error.message}")
                    cacheFinishSigningCeremony(cachedEnvelopeId, "${error.errorCode} : ${error.message}")
                    DSMDomain.getInstance().offlineSigningListener?.onError(DSSigningException(error.message))
                    DSMDomain.getInstance().offlineSigningWithPhotoListener?.onError(DSSigningException(error.message))
                    activityToBeFinished?.finish()
                }
        }
    }

    @SuppressLint("CheckResult")
    fun updateEnvelopeToSync(activityToBeFinished: FragmentActivity?, envelope: DSEnvelope, tag: String) {
        envelope.apply {
            status = EnvelopeStatus.SENT
            transactionId = UUID.randomUUID().toString()
            syncStatus = SyncStatus.PENDING
            EnvelopeRepository()
                .updateDSEnvelopeSingle(this)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                { envelopeId ->
                    cacheFinishSigningCeremony(envelopeId, null)
                    DSMDomain.getInstance().offlineSigningListener?.onSuccess(envelopeId)
                    DSMDomain.getInstance().offlineSigningWithPhotoListener?.onSuccess(envelopeId)
                    activityToBeFinished?.finish()
                },
                { err: Throwable? ->
                    val error = DSEnvelopeException("21", "Failed to update envelope")
                    DSMLog.e(tag, "Failed to update envelope.${error.message}")
                    cacheFinishSigningCeremony(envelopeId, "${error.errorCode} : ${error.message}")
                    DSMDomain.getInstance().offlineSigningListener?.onError(DSSigningException(error.message))
                    DSMDomain.getInstance().offlineSigningWithPhotoListener?.onError(
                        DSSigningException(error.message)
                    )
                    activityToBeFinished?.finish()
                }
            )
        }
    }

    fun getTotalDocumentsSizeInKb(envelope: DSEnvelope): Double =
            (envelope.documents?.fold(0.0) { acc: Double, dsDocument: DSDocument ->
                acc + (dsDocument.size ?: 0)
            } ?: 0.0).div(other = 1024)

    fun containsAnchorTags(dsEnvelope: DSEnvelope?): Boolean {
        dsEnvelope?.recipients?.forEach { recipient ->
            recipient.tabs?.filter { tab ->
                !TextUtils.isEmpty(tab.anchorString)
            }?.takeIf {
                it.isNotEmpty()
            }?.apply {
                return true
            }
        }
        return false
    }

    @Throws(DSMCoreException::class)
    internal fun convertEnvelopeToEnvelopeRequest(envelope: DSEnvelope): EnvelopeRequest {
        val envelopeRequest = EnvelopeRequest()
        envelopeRequest.apply {
            envelopeId = envelope.envelopeId
            status = envelope.status.toString()
            createdDateTime = envelope.createdDateTime?.toString()
            emailBlurb = envelope.emailBlurb
            emailSubject = envelope.emailSubject
            transactionId = envelope.transactionId
            brandId = envelope.brandId
            envelopeIdStamping = envelope.envelopeIdStamping
            sentDateTime = DSMDateUtils.formatInUTC(envelope.sentDateTime ?: DSMDateUtils.getTodaysDate())

            documents = EnvelopeDto().buildDocumentsToApi(envelope)
            customFields = EnvelopeDto().buildCustomFieldsToApi(envelope)
            recipients = EnvelopeDto().buildRecipientsToApi(envelope)
        }
        return envelopeRequest
    }

    fun getCurrentRoutingOrder(recipientList: List<DSRecipient>): Int {
        var currentRoutingOrder = 1
        var isFirst = true
        recipientList.forEach {
            val currentRoutingId: Int = it.routingOrder ?: return@forEach
            when {
                it.status == RecipientStatus.SIGNED ||
                    it.status == RecipientStatus.COMPLETED ||
                    it.status == RecipientStatus.DECLINED -> {
                    // do nothing
                }
                isFirst -> {
                    currentRoutingOrder = currentRoutingId
                    isFirst = false
                }
                currentRoutingId < currentRoutingOrder -> currentRoutingOrder = currentRoutingId
            }
        }
        return currentRoutingOrder
    }

    fun getEligibleRecipientsForOnlineSigning(
        dsUser: DSUser,
        recipients: List<DSEnvelopeRecipient>?,
        activeRecipId: String?
        ): List<DSEnvelopeRecipient> {
        // the active signer has to be in the delivered/sent/created state
        val eligibleStakeHolders = ArrayList<DSEnvelopeRecipient>()
        recipients?.sortedBy { it.routingOrder }?.let { sortedRecipients ->
            val activeRecipient = sortedRecipients.filter {
                it.recipientId == activeRecipId
            }.firstOrNull()
            val activeSigningOrder: Int? = activeRecipient?.routingOrder
            var currentRoutingOrder = getCurrentRoutingOrder(sortedRecipients)
            sortedRecipients.forEachIndexed { index, currentRecipient ->
                val nextRecipient = sortedRecipients.let {
                    if (index + 1 < it.size) it[index + 1] else null
                }
                val isCurrentUserASigner =
                    (currentRecipient.type == DSRecipientType.SIGNER ||
                        currentRecipient.type == DSRecipientType.IN_PERSON_SIGNER)

                if (isCurrentUserASigner) {
                    val status = currentRecipient.status
                    val isEligible =
                        status == RecipientStatus.DELIVERED ||
                            status == RecipientStatus.SENT ||
                            status == RecipientStatus.CREATED

                    if (currentRecipient.routingOrder == null ||
                        currentRecipient.routingOrder != currentRoutingOrder
                    ) {
                        return@forEachIndexed // continue (this is an Inner forEach loop)
                    }

                    if (isEligible &&
                        RecipientUtils.isUserActiveSigner(currentRecipient, dsUser, false, false) &&
                        !RecipientUtils.isSigningBlocked(currentRecipient).first
                    ) {
                        // with an active recipient only recipients of its routing order are eligible
                        activeSigningOrder?.apply {
                            if (activeSigningOrder == currentRecipient.routingOrder) {
                                eligibleStakeHolders.add(currentRecipient)
                            }
                        } ?: eligibleStakeHolders.add(currentRecipient)
                    }
                } else if (nextRecipient != null &&
                    nextRecipient.routingOrder != null &&
                    currentRecipient.routingOrder != null
                ) {
                    // a non-signer moves the routing order on to the next, higher routing order
                    if (nextRecipient.routingOrder!! > currentRecipient.routingOrder!! &&
                        eligibleStakeHolders.size == 0
                    ) {
                        currentRoutingOrder = nextRecipient.routingOrder!!
                    }
                }
            }
        }
        return eligibleStakeHolders
    }

    private fun validateAndComputePageNumbers(
        tabList: List<DSTab>?
    ) {
        // first condition checks for the page number 0
        val tabWithPageNumberZero = tabList?.filter { tab -> tab.pageNumber == 0 }
            ?.firstOrNull()

        // all the page numbers should be increased by one
        tabWithPageNumberZero?.let {
            tabList?.forEach { dsEnvelopeRecipientTab ->
                dsEnvelopeRecipientTab.pageNumber =
                    dsEnvelopeRecipientTab.pageNumber?.plus(1)
            }
        }
    }
}
