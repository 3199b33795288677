package com.dalvoza.androidsdk.domain.dto

import api.model.ApiCarbonCopyRecipient
import api.model.ApiEmailOptions
import api.model.ApiEnvelopeBody
import api.model.ApiListCustomField
import api.model.ApiRecipient
import api.model.ApiSigningRecipient
import api.model.ApiTextCustomField
import api.model.CustomFields
import api.model.Document2
import api.model.Envelope2
import api.model.TemplateRole
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientSection
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaultsUniqueRecipientSelectorType
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSOfflineAttributes
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.EnvelopeStatus
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

class EnvelopeDto : BaseEnvelopeDto() {
    /**
     * Builds {@link DSCustomFields} of {@link DSEnvelope} from {@link DSTemplateDefinition}
     * @param template
     * @param envelopeDefaults
     * @return {@link DSCustomFields} of {@link DSEnvelope}
     */
    @Generated
    fun buildCustomFields(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): DSCustomFields {
        val templateListCustomFields = ArrayList(
            envelopeDefaults.customFields?.listCustomFields
                ?: ArrayList()
        )
        val templateTextCustomFields =
            ArrayList(envelopeDefaults.customFields?.textCustomFields ?: ArrayList())
        val defaultsListCustomFields = ArrayList(
            template.customFields?.listCustomFields ?: ArrayList()
        )
        val defaultsTextCustomFields =
            ArrayList(template.customFields?.textCustomFields ?: ArrayList())
        for (defaultListCustomFields in defaultsListCustomFields) {
            val customFields = defaultListCustomFields
            val cf = templateListCustomFields.filter { it.fieldId == customFields.fieldId }
            if (cf.isEmpty()) {
                templateListCustomFields.add(customFields)
            }
        }
        for (defaultTextCustomFields in defaultsTextCustomFields) {
            val customField = defaultTextCustomFields
            val cf = templateTextCustomFields.filter { it.fieldId == customField.fieldId }
            if (cf.isEmpty()) {
                templateTextCustomFields.add(customField)
            }
        }
        return DSCustomFields(templateListCustomFields, templateTextCustomFields)
    }

    /**
     * Builds {@link List< DSEnvelopeRecipient >} of {@link DSEnvelope} from {@link DSTemplateDefinition}
     * @param template
     * @param envelopeDefaults
     * @return {@link List< DSEnvelopeRecipient >}
     */
    @Generated
    @Throws(DSEnvelopeException::class)
    fun buildRecipients(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): List<DSEnvelopeRecipient> {
        val defaults = envelopeDefaults.recipientDefaults
        val dsEnvelopeRecipientList = java.util.ArrayList<DSEnvelopeRecipient>()
        val remainingRecipients = template.recipients?.let { ArrayList<DSTemplateRecipient>(it) }
        if (defaults != null) {
            defaults.forEach { dsrd ->
                val recipient: DSTemplateRecipient?
                val templateRecipientforDat: List<DSTemplateRecipient>? =
                    remainingRecipients?.filter {
                        (dsrd.recipientSelectorType == DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME
                                && dsrd.recipientRoleName == it.roleName)
                                || (dsrd.recipientSelectorType == DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID
                                && dsrd.recipientId == it.recipientId)
                    }
                if (templateRecipientforDat != null && templateRecipientforDat.isNotEmpty()) {
                    recipient = templateRecipientforDat.first()
                    var name: String? = recipient.roleName
                    var recipientId = recipient.recipientId
                    val hostEmail: String?
                    val hostName: String?
                    val signerName: String?
                    val signerEmail: String?
                    when (recipient.type) {
                        DSRecipientType.IN_PERSON_SIGNER -> {
                            hostName = dsrd.recipientName
                            hostEmail = dsrd.recipientEmail
                            signerName = dsrd.inPersonSignerName
                            signerEmail = dsrd.inPersonSignerEmail
                        }
                        else -> {
                            hostName = recipient.hostName
                            hostEmail = recipient.hostEmail
                            signerName = dsrd.recipientName
                            signerEmail = dsrd.recipientEmail
                        }
                    }
                    when (dsrd.recipientSelectorType) {
                        DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID -> {
                            recipientId = dsrd.recipientId ?: recipient.recipientId
                        }
                        DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME -> {
                            name = dsrd.recipientRoleName
                        }
                    }
                    var envelopeRecipientTabs = addTabs(envelopeDefaults, recipient)
                    val dsEnvelopeRecipient = DSEnvelopeRecipient.Builder()
                        .apply { validate = false }
                        .recipientId(recipientId)
                        .signerName(signerName ?: "")
                        .signerEmail(signerEmail ?: "")
                        .hostName(hostName ?: "")
                        .hostEmail(hostEmail ?: "")
                        .type(recipient.type)
                        .routingOrder(recipient.routingOrder ?: 1)
                        .roleName(name ?: "")
                        .tabs(envelopeRecipientTabs ?: java.util.ArrayList<DSTab>())
                        .build()
                    dsEnvelopeRecipient.status = RecipientStatus.SENT
                    dsEnvelopeRecipientList.add(dsEnvelopeRecipient)
                    // The matched template recipient is removed so it is not added again below
                    remainingRecipients?.remove(recipient)
                }
            }
        }
        remainingRecipients?.forEach {
            val dsEnvelopeRecipient = DSEnvelopeRecipient.Builder()
                .apply { validate = false }
                .recipientId(it.recipientId)
                .signerName(it.signerName ?: "")
                .signerEmail(it.email ?: "")
                .hostName(it.hostName ?: "")
                .hostEmail(it.hostEmail ?: "")
                .type(it.type)
                .routingOrder(it.routingOrder ?: 1)
                .roleName(it.roleName ?: "")
                .tabs(it.tabs ?: java.util.ArrayList<DSTab>())
                .build()
            dsEnvelopeRecipient.status = RecipientStatus.SENT
            dsEnvelopeRecipient.emailBody = it.emailBody
            dsEnvelopeRecipient.emailSubject = it.emailSubject
            dsEnvelopeRecipient.emailSupportedLanguage = it.emailSupportedLanguage
            dsEnvelopeRecipientList.add(dsEnvelopeRecipient)
        }
        return dsEnvelopeRecipientList
    }

    /**
     * Adds tabs to a given recipient,
     * considering tab value defaults.
     * For tabs of type LIST, the {@link DSTabListItem}
     * whose text matches the default value of the tab label
     * is marked as selected, and the default value
     * is set as the "value" property of the {@link DSTab}.
     *
     * Radio buttons are also considered.
     * If the tab value defaults contain the radio's
     * group name, the radio's value is set to "true"
     * when its name matches that default, else to "false".
     * @param defaults
     * @param recipient
     * @return {@link List< DSTab >}
     */
    @Generated
    private fun addTabs(defaults: DSEnvelopeDefaults, recipient: DSRecipient): List<DSTab>? {
        var tabValueDefaults: List<DSTab>?
        val defaultsTabValues = defaults.tabValueDefaults
        if (defaultsTabValues != null && defaultsTabValues.isNotEmpty()) {
            val tabsWithDefaults = java.util.ArrayList<DSTab>()
            tabValueDefaults = tabsWithDefaults
            recipient.tabs?.forEach { tab ->
                val labelExists = defaultsTabValues.containsKey(tab.tabLabel)
                if (labelExists) {
                    if (tab.type == DSTabType.LIST) {
                        val tabListItems = tab.listItems
                        val listItems = tabListItems?.filter {
                            (it.text == defaultsTabValues[tab.tabLabel])
                        }
                        if (listItems?.isNotEmpty() == true) {
                            listItems.first().selected = true
                        }
                    }
                    tab.value = defaultsTabValues[tab.tabLabel].toString()
                }
                val groupName = tab.groupName
                if (tab.type == DSTabType.RADIO && groupName != null && groupName.isNotEmpty() &&
                    defaultsTabValues.containsKey(groupName)
                ) {
                    tab.value =
                        if (tab.name != null && tab.name?.isNotEmpty() == true)
                            (tab.name == defaultsTabValues[groupName]).toString()
                        else
                            "false"
                }
                tabsWithDefaults.add(tab)
            }
        } else
            tabValueDefaults = recipient.tabs
        return tabValueDefaults
    }

    /**
     * Builds {@link DSEnvelope} from {@link DSTemplateDefinition} and {@link DSEnvelopeDefaults}
     * @param template
     * @param envelopeDefaults
     * @return {@link DSEnvelope}
     */
    @Throws(DSMCoreException::class, DSEnvelopeException::class)
    fun buildEnvelope(
        template: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): DSEnvelope {
        val recipientsList = buildRecipients(template, envelopeDefaults)
        val customFields = buildCustomFields(template, envelopeDefaults)
        return DSEnvelope.Builder()
            .apply { online = true }
            .envelopeName(envelopeDefaults.envelopeTitle ?: template.name ?: "")
            .emailBlurb(envelopeDefaults.emailBlurb ?: template.emailBlurb ?: "")
            .emailSubject(envelopeDefaults.emailSubject ?: template.emailSubject ?: "")
            .recipients(recipientsList)
            .textCustomFields(customFields.textCustomFields ?: ArrayList())
            .listCustomFields(customFields.listCustomFields ?: ArrayList())
            .brandId(template.brandId ?: "")
            .envelopeIdStamping(template.envelopeIdStamping ?: true)
            .build().apply {
                status = EnvelopeStatus.SENT
            }
    }

    /**
     * Builds {@link DSEnvelope} from {@link DSTemplateDefinition}
     * @param template
     * @param validateEnvelope whether the envelope builder validates the envelope
     * @return {@link DSEnvelope}
     */
    @Generated
    @Throws(DSMCoreException::class, DSEnvelopeException::class)
    fun buildEnvelope(template: DSTemplateDefinition, validateEnvelope: Boolean = true): DSEnvelope {
        val recipientsList = template.recipients?.map {
            DSEnvelopeRecipient.Builder()
                .apply { validate = false }
                .recipientId(it.recipientId)
                .signerName(it.signerName ?: "")
                .signerEmail(it.email ?: "")
                .hostName(it.hostName ?: "")
                .hostEmail(it.hostEmail ?: "")
                .type(it.type)
                .routingOrder(it.routingOrder ?: 1)
                .roleName(it.roleName ?: "")
                .tabs(it.tabs ?: java.util.ArrayList<DSTab>())
                .build().apply {
                    status = RecipientStatus.SENT
                    emailBody = it.emailBody
                    emailSubject = it.emailSubject
                    emailSupportedLanguage = it.emailSupportedLanguage
                }
        }
        return DSEnvelope.Builder()
            .apply {
                online = true
                validate = validateEnvelope
            }
            .envelopeName(template.name ?: "")
            .emailBlurb(template.emailBlurb ?: template.description ?: "")
            .emailSubject(template.emailSubject ?: template.name ?: "")
            .recipients(recipientsList ?: ArrayList())
            .textCustomFields(template.customFields?.textCustomFields ?: ArrayList())
            .listCustomFields(template.customFields?.listCustomFields ?: ArrayList())
            .brandId(template.brandId ?: "")
            .envelopeIdStamping(template.envelopeIdStamping ?: true)
            .build().apply {
                status = EnvelopeStatus.SENT
            }
    }

    /**
     * Builds {@link Envelope} from api {@link Envelope2}
     * @param envelope
     * @return {@link Envelope}
     */
    @Throws(DSEnvelopeException::class)
    fun buildEnvelopeFomApi(
        envelope: Envelope2
    ): Envelope {
        val documentsList = buildDocumentsFromApi(envelope.documents)
        val containsSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(documentsList)
        return Envelope(
            envelopeId = envelope.envelopeId,
            status = EnvelopeStatus.getStatus(envelope.status),
            emailBlurb = envelope.emailBlurb,
            emailSubject = envelope.emailSubject,
            senderName = envelope.sender?.name,
            senderEmail = envelope.sender?.email,
            senderUserId = envelope.sender?.userId,
            signerCanSignOnMobile = envelope.signerCanSignOnMobile?.toBoolean() ?: true,
            brandId = envelope.brandId,
            createdDateTime = envelope.createdDateTime,
            initialSentDateTime = envelope.sentDateTime,
            completedDateTime = envelope.completedDateTime,
            voidedDateTime = envelope.voidedDateTime,
            voidReason = envelope.voidedReason,
            lastModifiedDateTime = envelope.lastModifiedDateTime,
            documents = documentsList,
            recipients = buildRecipientsFromApi(envelope.recipients, containsSupplementalDoc),
            customFields = buildCustomFieldsFromApi(envelope.customFields),
            envelopeIdStamping = envelope.envelopeIdStamping?.toBoolean() ?: true
        )
    }

    /**
     * Builds {@link List< DSEnvelopeRecipient> } from api {@link ApiEnvelopeBody}
     * @param envelopeBody
     * @param containsSupplementalDoc
     * @return {@link List< DSEnvelopeRecipient> }
     */
    @Generated
    @Throws(DSEnvelopeException::class)
    fun buildRecipientsFromApi(
        envelopeBody: ApiEnvelopeBody?,
        containsSupplementalDoc: Boolean? = false
    ): List<DSEnvelopeRecipient>? {
        var dsRecipients: MutableList<DSEnvelopeRecipient>? = null
        envelopeBody?.apply {
            dsRecipients = ArrayList<DSEnvelopeRecipient>()
            signers?.forEach {
                val tabs = buildTabsFromApi(
                    it.formattedTabs,
                    it.status,
                    containsSupplementalDoc
                )

                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.signerEmail ?: "")
                    .type(DSRecipientType.SIGNER)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .tabs(tabs ?: java.util.ArrayList<DSTab>())
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        signingGroupId = it.signingGroupId
                        signingGroupName = it.signingGroupName
                        recipientSignatureProviders =
                            RecipientUtils.getSignatureProviders(it.signatureProviders)
                        note = it.note
                        userId = it.userId
                        canSignOffline = it.canSignOffline?.toBoolean() ?: false
                        signInEachLocation = it.signInEachLocation?.toBoolean() ?: false
                        it.offlineAttributes?.let { offlineAttributesPayload ->
                            offlineAttributes = DSOfflineAttributes(
                                null,
                                null,
                                null,
                                null,
                                accountESignId = offlineAttributesPayload.accountESignId,
                                offlineSigningHash = offlineAttributesPayload.offlineSigningHash
                            )
                        }
                        clientUserId = it.clientUserId
                    })
            }

            inPersonSigners?.forEach {
                val tabs = buildTabsFromApi(
                    it.formattedTabs,
                    it.status,
                    containsSupplementalDoc
                )

                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.signerEmail ?: "")
                    .hostName(it.hostName ?: "")
                    .hostEmail(it.hostEmail ?: "")
                    .type(DSRecipientType.IN_PERSON_SIGNER)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .tabs(tabs ?: java.util.ArrayList<DSTab>())
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        signingGroupId = it.signingGroupId
                        signingGroupName = it.signingGroupName
                        recipientSignatureProviders =
                            RecipientUtils.getSignatureProviders(it.signatureProviders)
                        ipsType = IpsType.getIpsType(it.ipsType)
                        note = it.note
                        userId = it.userId
                        canSignOffline = it.canSignOffline?.toBoolean() ?: false
                        signInEachLocation = it.signInEachLocation?.toBoolean() ?: false
                        it.offlineAttributes?.let { offlineAttributesPayload ->
                            offlineAttributes = DSOfflineAttributes(
                                null,
                                null,
                                null,
                                null,
                                accountESignId = offlineAttributesPayload.accountESignId,
                                offlineSigningHash = offlineAttributesPayload.offlineSigningHash
                            )
                        }
                        clientUserId = it.clientUserId
                    })
            }

            carbonCopies?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.email ?: "")
                    .type(DSRecipientType.CARBON_COPY)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        signingGroupId = it.signingGroupId
                        signingGroupName = it.signingGroupName
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }

            certifiedDeliveries?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.email ?: "")
                    .type(DSRecipientType.CERTIFIED_DELIVERY)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }

            agents?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.email ?: "")
                    .type(DSRecipientType.AGENT)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }

            editors?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.email ?: "")
                    .type(DSRecipientType.EDITOR)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }

            intermediaries?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .signerEmail(it.email ?: "")
                    .type(DSRecipientType.INTERMEDIARY)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }

            seals?.forEach {
                dsRecipients!!.add(DSEnvelopeRecipient.Builder()
                    .apply { validate = false }
                    .recipientId(it.recipientId)
                    .signerName(it.signerName ?: "")
                    .type(DSRecipientType.SEAL)
                    .routingOrder(it.routingOrder?.toInt() ?: 1)
                    .roleName(it.roleName ?: "")
                    .build().apply {
                        status = RecipientStatus.getRecipientStatus(it.status)
                        emailBody = it.emailOptions?.emailBody
                        emailSubject = it.emailOptions?.emailSubject
                        emailSupportedLanguage = it.emailOptions?.emailSupportedLanguage
                        signedDate = DSMDateUtils.getDate(it.signedDate)
                        clientUserId = it.clientUserId
                        deliveryMethod = it.deliveryMethod
                        recipientIdGuid = it.recipientIdGuid
                        note = it.note
                        clientUserId = it.clientUserId
                        userId = it.userId
                    })
            }
        }
        return dsRecipients
    }

    /**
     * Builds a template role from {@link DSEnvelopeRecipient}
     * @param envelopeRecipient
     * @return {@link TemplateRole }
     */
    @Throws(DSMCoreException::class)
    fun buildTemplateRole(envelopeRecipient: DSEnvelopeRecipient): TemplateRole {
        val templateRole = TemplateRole()
        templateRole.apply {
            roleName = envelopeRecipient.roleName
            if (envelopeRecipient.type == DSRecipientType.IN_PERSON_SIGNER) {
                email = envelopeRecipient.hostEmail
                name = envelopeRecipient.hostName
                inPersonSignerName = envelopeRecipient.signerName
            } else {
                email = envelopeRecipient.email
                name = envelopeRecipient.signerName
            }
            tabs = EnvelopeUtils.getFormattedTabs(envelopeRecipient, true)
            routingOrder = envelopeRecipient.routingOrder.toString()
        }
        return templateRole
    }

    /**
     * Builds api {@link ApiEnvelopeBody} from the given recipients
     * @param envelopeId
     * @param recipientsList
     * @return {@link ApiEnvelopeBody}
     */
    @Throws(DSMCoreException::class)
    fun buildRecipientsToApi(
        envelopeId: String,
        recipientsList: List<DSEnvelopeRecipient>
    ): ApiEnvelopeBody = buildRecipientsToApi(
        DSEnvelope(envelopeId).apply {
            recipients = recipientsList
        })

    /**
     * Builds api {@link ApiEnvelopeBody} from the recipients of {@link DSEnvelope}
     * @param envelope
     * @return {@link ApiEnvelopeBody}
     */
    @Throws(DSMCoreException::class)
    fun buildRecipientsToApi(envelope: DSEnvelope): ApiEnvelopeBody {
        val envelopeBody = ApiEnvelopeBody()

        with(envelopeBody) {
            signers = envelope.recipients?.filter {
                it.type == DSRecipientType.SIGNER
            }?.map {

                ApiRecipient().apply {
                    recipientId = it.recipientId.toString()
                    routingOrder = it.routingOrder.toString()
                    signerName = it.signerName
                    signerEmail = it.email
                    clientUserId = it.clientUserId
                    status = it.status.toString()
                    it.signedDate?.let {
                        signedDate = DSMDateUtils.formatInUTC(it)
                    }
                    deliveryMethod = it.deliveryMethod
                    this.offlineAttributes =
                        EnvelopeUtils.getOfflineAttributes(it.offlineAttributes)
                    formattedTabs = EnvelopeUtils.getFormattedTabs(it)
                    note = it.note
                    if (it.emailBody != null || it.emailSubject != null || it.emailSupportedLanguage != null) {
                        emailOptions = ApiEmailOptions().apply {
                            this.emailBody = it.emailBody
                            this.emailSubject = it.emailSubject
                            this.emailSupportedLanguage = it.emailSupportedLanguage
                        }
                    }
                }
            }
            inPersonSigners = envelope.recipients?.filter {
                it.type == DSRecipientType.IN_PERSON_SIGNER
            }?.map {

                ApiSigningRecipient().apply {
                    recipientId = it.recipientId.toString()
                    routingOrder = it.routingOrder.toString()
                    signerName = it.signerName
                    signerEmail = it.email
                    hostName = it.hostName
                    hostEmail = it.hostEmail
                    clientUserId = it.clientUserId
                    status = it.status.toString()
                    it.signedDate?.let {
                        signedDate = DSMDateUtils.formatInUTC(it)
                    }
                    deliveryMethod = it.deliveryMethod
                    this.offlineAttributes =
                        EnvelopeUtils.getOfflineAttributes(it.offlineAttributes)
                    formattedTabs = EnvelopeUtils.getFormattedTabs(it)
                    note = it.note
                    if (it.emailBody != null || it.emailSubject != null || it.emailSupportedLanguage != null) {
                        emailOptions = ApiEmailOptions().apply {
                            this.emailBody = it.emailBody
                            this.emailSubject = it.emailSubject
                            this.emailSupportedLanguage = it.emailSupportedLanguage
                        }
                    }
                }
            }
            carbonCopies = envelope.recipients?.filter {
                it.type == DSRecipientType.CARBON_COPY
            }?.map {

                ApiCarbonCopyRecipient().apply {
                    recipientId = it.recipientId.toString()
                    routingOrder = it.routingOrder.toString()
                    signerName = it.signerName
                    email = it.email
                    clientUserId = it.clientUserId
                    status = it.status.toString()
                    it.signedDate?.let { signedDate = DSMDateUtils.formatInUTC(it) }
                    deliveryMethod = it.deliveryMethod
                    note = it.note
                    if (it.emailBody != null || it.emailSubject != null || it.emailSupportedLanguage != null) {
                        emailOptions = ApiEmailOptions().apply {
                            this.emailBody = it.emailBody
                            this.emailSubject = it.emailSubject
                            this.emailSupportedLanguage = it.emailSupportedLanguage
                        }
                    }
                }
            }
        }
        return envelopeBody
    }

    /**
     * Builds {@link List< DSDocument> } from api {@link List< Document2> }
     * @param documents
     * @return List< DSDocument> }
     */
    @Throws(DSEnvelopeException::class)
    fun buildDocumentsFromApi(
        documents: List<Document2>?
    ): List<DSDocument> {
        val dsDocumentsList = ArrayList<DSDocument>()

        try {
            documents?.let {
                for (document in it) {
                    if ("content".equals(document.type, ignoreCase = true)) {
                        val dsDocument = DSDocument.Builder()
                            .documentId(document.documentId)
                            .name(document.name)
                            .apply { uri = document.uri }
                            .build(false)
                        dsDocument.pages = document.pages?.size ?: 0
                        dsDocument.order = document.order.toInt()
                        dsDocument.display = Display.getDisplay(document.display)
                        dsDocumentsList.add(dsDocument)
                    }
                }
            }
        } catch (ex: java.lang.Exception) {
            throw DSEnvelopeException(
                "402",
                ex.message
            )
        }

        return dsDocumentsList
    }

    /**
     * Builds {@link List< Document2> } from {@link DSEnvelope}
     * @param envelope
     * @return {@link List< Document2> }
     */
    fun buildDocumentsToApi(envelope: DSEnvelope): List<Document2>? =
        envelope.documents?.map {
            Document2().apply {
                this.documentId = it.documentId.toString()
                this.uri = null
                this.name = it.name
                this.order = it.order?.toString()
                this.supplementalOption = it.supplementalOption?.option
                this.includeInDownload = it.includeInDownload?.toString()
                this.display = it.display?.display
            }
        }

    /**
     * Builds {@link DSCustomFields} of {@link DSEnvelope} from api {@link CustomFields}
     * @param customFields
     * @return {@link DSCustomFields} of {@link DSEnvelope}
     */
    @Throws(DSEnvelopeException::class)
    fun buildCustomFieldsFromApi(customFields: CustomFields?): DSCustomFields? {
        var offlineCustomFields: DSCustomFields? = null
        customFields?.apply {
            try {
                val dsListCustomFields = ArrayList<DSListCustomField>()
                this.listCustomFields?.forEach {
                    val fieldId = it.fieldId.toLong()
                    val name = it.name
                    val listValue = it.value
                    val listItems = it.listItems as java.util.ArrayList<String>?
                    val listRequired = it.required?.toBoolean()
                    val listShow = it.show?.toBoolean()
                    dsListCustomFields.add(
                        DSListCustomField(
                            fieldId,
                            name,
                            listValue,
                            listItems,
                            listRequired,
                            listShow
                        )
                    )
                }
                val dsTextCustomFields = ArrayList<DSTextCustomField>()
                this.textCustomFields?.forEach {
                    val fieldId = it.fieldId.toLong()
                    val name = it.name
                    val textValue = it.value
                    val textRequired = it.required?.toBoolean()
                    val textShow = it.show?.toBoolean()
                    dsTextCustomFields.add(
                        DSTextCustomField(
                            fieldId,
                            name,
                            textValue,
                            textRequired,
                            textShow
                        )
                    )
                }
                offlineCustomFields =
                    DSCustomFields(
                        dsListCustomFields,
                        dsTextCustomFields
                    )
            } catch (ex: Exception) {
                throw DSEnvelopeException(
                    "403",
                    ex.message
                )
            }
        }
        return offlineCustomFields
    }

    /**
     * Builds {@link CustomFields} from {@link DSEnvelope}
     * @param envelope
     * @return {@link CustomFields}
     */
    fun buildCustomFieldsToApi(envelope: DSEnvelope): CustomFields {
        return CustomFields().apply {
            listCustomFields = envelope.customFields?.listCustomFields?.map {
                ApiListCustomField().apply {
                    fieldId = it.fieldId.toString()
                    name = it.name
                    show = it.show?.toString() ?: "false"
                    required = it.required?.toString() ?: "false"
                    value = it.value
                    defaultValue = null
                    listItems = it.listItems
                }
            }
            textCustomFields = envelope.customFields?.textCustomFields?.map {
                ApiTextCustomField().apply {
                    fieldId = it.fieldId.toString()
                    name = it.name
                    show = it.show?.toString() ?: "false"
                    required = it.required?.toString() ?: "false"
                    value = it.value
                    defaultValue = null
                }
            }
        }
    }

    /**
     * Builds {@link DSEnvelope} from api {@link Envelope2}
     * @param envelopeApi
     * @return {@link DSEnvelope}
     */
    @Throws(DSEnvelopeException::class, DSMCoreException::class)
    fun buildDSEnvelopeFomApi(
        envelopeApi: Envelope2
    ): DSEnvelope {
        val documentsList = buildDocumentsFromApi(envelopeApi.documents)
        val containsSupplementalDoc = EnvelopeUtils.hasSupplementalDoc(documentsList)
        val recipientsList =
            buildRecipientsFromApi(envelopeApi.recipients, containsSupplementalDoc)
        val customFields = buildCustomFieldsFromApi(envelopeApi.customFields)
        return DSEnvelope.Builder()
            .apply { validate = false }
            .emailBlurb(envelopeApi.emailBlurb ?: "")
            .emailSubject(envelopeApi.emailSubject ?: "")
            .documents(documentsList ?: ArrayList())
            .recipients(recipientsList ?: ArrayList())
            .textCustomFields(customFields?.textCustomFields ?: ArrayList())
            .listCustomFields(customFields?.listCustomFields ?: ArrayList())
            .build().apply {
                envelopeApi.createdDateTime?.let { createdDateTime = DSMDateUtils.getDate(it) }
                envelopeId = envelopeApi.envelopeId
                status = EnvelopeStatus.getStatus(envelopeApi.status)
                sentDateTime = DSMDateUtils.getDate(envelopeApi.sentDateTime)
                this.transactionId = envelopeApi.transactionId
                this.envelopeName = envelopeApi.emailSubject
            }
    }

    fun areRecipientsEligibleForOfflineSigning(
        envelope: Envelope,
        user: DSUser
    ): Pair<List<DSEnvelopeRecipient>, String?> {
        val recipientsForOfflineSigning = mutableListOf<DSEnvelopeRecipient>()
        var recipientsEligibleForOfflineSigning = Pair(recipientsForOfflineSigning, null)
        val currentRecipients =
            RecipientUtils.getSortedRecipientsForUser(user, envelope.recipients, null)[RecipientSection.CURRENT]
        if (currentRecipients.isNullOrEmpty()) {
            return Pair(recipientsForOfflineSigning, "No current envelope recipients")
        }

        val currentRoutingOrder = EnvelopeUtils.getCurrentRoutingOrder(currentRecipients)

        for (recipient in currentRecipients) {
            if (recipient.signingGroupId != null || recipient.signingGroupName != null) {
                recipientsForOfflineSigning.clear()
                return Pair(
                    recipientsForOfflineSigning,
                    "Envelope recipient has signingGroupId or signingGroupName"
                )
            }
            val envelopeRecipient = if (recipient is DSEnvelopeRecipient) recipient else {
                return Pair(recipientsForOfflineSigning, "Recipient is not Envelope recipient")
            }
            val isEligible = isRecipientEligibleForOfflineSigning(
                user,
                envelopeRecipient,
                currentRoutingOrder
            )
            if (!isEligible.first) {
                return Pair(recipientsForOfflineSigning, isEligible.second)
            } else {
                recipientsForOfflineSigning.add(recipient)
            }
        }

        return Pair(recipientsForOfflineSigning, null)
    }

    fun isEnvelopeEligibleForOfflineSigning(envelope: Envelope): Pair<Boolean, String?> {

        // Check if envelope status allows offline signing
        when (envelope.status) {
            EnvelopeStatus.SENT, EnvelopeStatus.DELIVERED -> {}
            else -> return Pair(false, "Envelope status is neither sent nor delivered")
        }
        //Envelope is CFR part 11
        if (envelope.is21CFRPart11?.toBoolean() == true) return Pair(false, "Envelope is CFR Part 11")

        // Mobile Signing is blocked on sender's account
        if (envelope.signerCanSignOnMobile == false) return Pair(
            false,
            "Mobile Signing is blocked on sender's account"
        )

        return Pair(true, null)
    }

    @Generated
    fun isRecipientEligibleForOfflineSigning(
        user: DSUser,
        recipient: DSEnvelopeRecipient,
        currentRoutingOrder: Int
    ): Pair<Boolean, String?> {
        if (recipient.routingOrder == null || recipient.routingOrder != currentRoutingOrder) {
            return Pair(
                false,
                "Envelope Recipient routing order is not same as current routing order"
            )
        }

        val status = recipient.status ?: return Pair(false, "No envelope recipient status")
        if (status != RecipientStatus.SENT && status != RecipientStatus.DELIVERED) {
            return Pair(false, "Envelope recipient status is not sent or delivered")
        }
        val signingBlockedResult = RecipientUtils.isSigningBlocked(recipient)
        if (signingBlockedResult.first) return Pair(false, signingBlockedResult.second)

        if (recipient.canSignOffline != true) return Pair(
            false,
            "Envelope recipient cannot sign offline"
        )
        if (recipient.offlineAttributes?.offlineSigningHash.isNullOrEmpty()) return Pair(
            false,
            "Envelope recipient offlineSigningHash is empty"
        )

        when (recipient.type) {
            DSRecipientType.IN_PERSON_SIGNER -> {
                // Tabs are only checked when the user is the recipient or its host
                if (RecipientUtils.isUser(user, recipient)
                    || RecipientUtils.isUserHost(user, recipient)
                ) {
                    val recipientTabs =
                        recipient.tabs ?: return Pair(
                            false,
                            "No Envelope recipient tabs"
                        )

                    for (dsTab in recipientTabs) {
                        // Check if the envelope contains any unsupported tabs
                        if (!isOfflineSigningSupportedTab(dsTab.type))
                            return Pair(
                                false,
                                "Unsupported tab type:" + dsTab.type
                            )
                        if (RecipientUtils.isTabRequiredAndReadOnlyEmptyTextTab(dsTab)) {
                            return Pair(false, "Read only empty text tab")
                        }
                    }
                    return Pair(true, null)
                }
                return Pair(true, null)
            }
            DSRecipientType.SIGNER -> {
                // Tabs are only checked when the user is the recipient or its host
                if (RecipientUtils.isUser(user, recipient)
                    || RecipientUtils.isUserHost(user, recipient)
                ) {
                    val recipientTabs =
                        recipient.tabs ?: return Pair(
                            false,
                            "No Envelope recipient tabs"
                        )

                    for (dsTab in recipientTabs) {
                        // Check if the envelope contains any unsupported tabs
                        if (!isOfflineSigningSupportedTab(dsTab.type))
                            return Pair(
                                false,
                                "Unsupported tab type:" + dsTab.type
                            )
                        if (RecipientUtils.isTabRequiredAndReadOnlyEmptyTextTab(dsTab)) {
                            return Pair(false, "Read only empty text tab")
                        }
                    }
                    return Pair(true, null)
                }
                return Pair(true, null)
            }
            else -> return Pair(false, "Unsupported recipient type" + recipient.type)
        }
    }

    fun isOfflineSigningSupportedTab(tabType: DSTabType): Boolean {
        return when (tabType) {
            DSTabType.SIGNATURE, DSTabType.INITIALS,
            DSTabType.TEXT, DSTabType.FIRST_NAME, DSTabType.LAST_NAME,
            DSTabType.FULL_NAME, DSTabType.COMPANY, DSTabType.TITLE,
            DSTabType.DATE_SIGNED,
            DSTabType.CHECKBOX, DSTabType.LIST,
            DSTabType.TAB_GROUP, DSTabType.RADIO -> true

            else -> false
        }
    }
}
