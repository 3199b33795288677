/*
 * Converts templates fetched from the API, and template rows read from the local database, into
 * the SDK's DS model objects. While converting an API template it also decides whether that
 * template can be cached. getDSTemplateDefinitionFromApi drives the API path: it maps documents
 * first, then recipients (mapping each signer's tabs through getDSTabsFromApi,
 * checkForUnsupportedTabs and getSupportedDSTabs), then custom fields, and finally runs
 * recipient-level checks. Each failed check sets cacheable.isCacheable to false and adds a reason
 * to one of two insertion-ordered sets, which getErrorDetails joins into the message stored on the
 * DSCacheable. This class never clears those sets or restores the flag, so a second API conversion
 * on the same instance inherits the first one's reasons. The Db methods do not touch that state.
 */
package com.dalvoza.androidsdk.domain.dto

import api.model.ApiEnvelopeBody
import api.model.ApiTemplate
import api.model.CustomFields
import api.model.RecipientTabs
import api.model.SigningContentBinding
import com.dalvoza.androidsdk.core.util.DSMDateUtils
import com.dalvoza.androidsdk.domain.db.models.DbTemplate
import com.dalvoza.androidsdk.domain.db.models.DbTemplateCustomFields
import com.dalvoza.androidsdk.domain.db.models.DbTemplateDocument
import com.dalvoza.androidsdk.domain.db.models.DbTemplateRecipient
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTab
import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import com.dalvoza.androidsdk.domain.util.EnvelopeUtils
import com.dalvoza.androidsdk.domain.util.RecipientUtils
import com.dalvoza.androidsdk.dsmodels.DSCacheable
import com.dalvoza.androidsdk.dsmodels.DSCustomFields
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplate
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.util.Display
import com.dalvoza.androidsdk.util.IpsType
import com.dalvoza.androidsdk.util.RecipientStatus

/**
 * Extends BaseEnvelopeDto, whose tab helpers (getSignatureTabs, getApproveTabs and the rest)
 * supply the supported tab lists that getSupportedDSTabs concatenates.
 */
internal class TemplateDefinitionDto: BaseEnvelopeDto() {

    /**
     * The one DSCacheable passed out with the definition from getDSTemplateDefinitionFromApi.
     * Every failed eligibility check in this class writes false into it, and no code here writes
     * true back.
     */
    private val cacheable: DSCacheable = DSCacheable()

    /**
     * Free-text reasons that block caching. A LinkedHashSet means a reason raised by several
     * recipients appears once, in first-seen order; for example, two signers without tabs still
     * yield a single "No tabs." entry.
     */
    private val eligibilityErrorSet: MutableSet<String> = LinkedHashSet()

    /**
     * Tab types that block caching. They are kept apart from the free-text reasons because
     * getErrorDetails renders them as one comma-joined phrase after
     * ERROR_TEMPLATE_UNSUPPORTED_TABS_PREFIX.
     */
    private val unsupportedTabsErrorSet: MutableSet<DSTabType> = LinkedHashSet()

    companion object {

        const val ERROR_TEMPLATE_EXCLUDED_DOCUMENTS = "Cannot have excludedDocuments."
        const val ERROR_TEMPLATE_NO_TABS = "No tabs."
        const val ERROR_TEMPLATE_NO_RECIPIENTS = "No Recipients."
        const val ERROR_TEMPLATE_NO_DOCUMENTS = "No Documents."
        const val ERROR_TEMPLATE_MOBILE_SIGNING_DISABLED = "Mobile signing disabled."
        const val ERROR_TEMPLATE_HAS_STAMP_TAB = "Template with Stamp type is not supported"

        // The prefix is followed by the joined tab descriptions and " tabs.". With two types whose
        // descriptions are A and B, the tail reads "Template Caching is not supported for A, B
        // tabs.".
        const val ERROR_TEMPLATE_UNSUPPORTED_TABS_PREFIX = "Template Caching is not " +
                "supported for "
    }

    /**
     * Records, for one recipient's tabs, every tab kind that blocks caching. It only mutates
     * cacheable and the two error sets and returns nothing. getDSTabsFromApi calls it before
     * collecting the supported tabs.
     */
    private fun checkForUnsupportedTabs(
        apiTabs: RecipientTabs,
        recipientStatus: String?,
        isRecipientFromHostApp: Boolean? = false
    ) {
        // A recipient whose status string exactly equals the COMPLETED status value is skipped
        // entirely, so a finished recipient's tabs never block caching. Its supported tabs are
        // still mapped by getSupportedDSTabs.
        if (recipientStatus != null && recipientStatus
                .equals(RecipientStatus.COMPLETED.recipientStatus)) {
            return
        }

        //email tab
        if (!apiTabs.getEmailTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.EMAIL)
        }
        //decline tab
        if (!apiTabs.getDeclineTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.DECLINE)
        }
        //date tab
        if (!apiTabs.getDateTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.DATE)
        }
        //formula tab
        if (!apiTabs.getFormulaTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.FORMULA_TAB)
        }
        //envelopeId tab
        if (!apiTabs.getEnvelopeIdTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.ENVELOPE_ID)
        }
        //note tab
        if (!apiTabs.getNoteTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.NOTE)
        }
        //notarize tab
        if (!apiTabs.getNotarizeTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.NOTARIZE)
        }
        //number tab
        if (!apiTabs.getNumberTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.NUMBER)
        }
        //signerAttachment tab
        if (!apiTabs.getSignerAttachmentTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.SIGNER_ATTACHMENT)
        }
        //ssn tab
        if (!apiTabs.getSsnTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.SSN)
        }
        //zip tab
        if (!apiTabs.getZipTabs().isNullOrEmpty()) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.ZIP)
        }
        //signature tab (with stamp type)
        val stampTabs = apiTabs.getStampTabs()
            ?.filter { stampTab ->
                DSStampType.STAMP.description.equals(
                    stampTab.getType(),
                    true
                )
            }
        
        // Only stamp entries whose type equals DSStampType.STAMP's description, ignoring case,
        // count here. This produces a free-text reason rather than an entry in the tab-type list.
        if (!stampTabs.isNullOrEmpty()) {
            cacheable.isCacheable = false
            eligibilityErrorSet.add(ERROR_TEMPLATE_HAS_STAMP_TAB)
        }

        // Approve and view tabs block caching only when the flag is exactly false. Both true (a
        // supplemental document was found) and null skip the check.
        if (!apiTabs.getApproveTabs().isNullOrEmpty() && isRecipientFromHostApp == false) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.APPROVE)
        }

        if (!apiTabs.getViewTabs().isNullOrEmpty() && isRecipientFromHostApp == false) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.VIEW)
        }

        // DECLINE may already be in the set from the unconditional check above; adding it again
        // leaves one entry at its first position.
        if (!apiTabs.getDeclineTabs().isNullOrEmpty() && isRecipientFromHostApp == false) {
            cacheable.isCacheable = false
            unsupportedTabsErrorSet.add(DSTabType.DECLINE)
        }
    }

    /**
     * Returns null rather than an empty list for null or empty input, and
     * getDSTemplateDefinitionFromApi reports that as "No Documents.". A missing page count
     * defaults to 1, while order is converted with toInt() and has no fallback.
     */
    private fun getDSDocumentsFromApi(documents: List<SigningContentBinding>?): List<DSDocument>? {
        return if (!documents.isNullOrEmpty()) {
            val listDocuments = mutableListOf<DSDocument>()
            for (document in documents) {
                val builder = DSDocument.Builder()
                    .documentId(document.documentId)
                    .name(document.name)
                builder.uri = document.uri
                val dsDocument = builder.build(false)
                dsDocument.pages = document.pages?.toInt() ?: 1
                dsDocument.order = document.order.toInt()
                // update display
                val display = Display.getDisplay(document.display)
                dsDocument.display = display
                listDocuments.add(dsDocument)
            }
            listDocuments
        } else {
            null
        }
    }

    /**
     * Builds the recipient list in a fixed order: all signers, then carbon copies, then in-person
     * signers. The later eligibility loop walks this order and stops at the first recipient that
     * fails, so the order decides which reason gets reported. A null body gives an empty list,
     * which the caller reports as "No Recipients.".
     */
    private fun getDSRecipientsFromApi(
        apiEnvelopeBody: ApiEnvelopeBody?,
        isRecipientFromHostApp: Boolean? = false
    ): MutableList<DSTemplateRecipient> {
        val listDSRecipients = mutableListOf<DSTemplateRecipient>()
        if (apiEnvelopeBody != null) {
            // get signers
            val signers = apiEnvelopeBody.getSigners()
            if (!signers.isNullOrEmpty()) {
                for (signer in signers) {
                    // Excluded documents on any recipient, including carbon copies below, block
                    // caching.
                    if (!signer.getExcludedDocuments().isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    // Besides returning the supported tabs, this call records unsupported tab
                    // types for the signer as a side effect.
                    val tabs = getDSTabsFromApi(
                        signer.getTabs(),
                        signer.getStatus(),
                        isRecipientFromHostApp
                    )
                    // A null tabs object and a tab set with no supported tabs both give "No
                    // tabs.". A signer holding only unsupported tabs therefore records this reason
                    // and the tab-type entries.
                    if (tabs.isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_NO_TABS)
                    }
                    // A null status stays null; otherwise the raw string is mapped through
                    // RecipientStatus.getRecipientStatus.
                    val dsRecipient = DSTemplateRecipient(
                        recipientId = signer.getRecipientId(),
                        email = signer.getEmail(),
                        signerName = signer.getName(),
                        hostName = null,
                        hostEmail = null,
                        roleName = signer.getRoleName(),
                        type = DSRecipientType.SIGNER,
                        routingOrder = signer.getRoutingOrder()?.toInt(),
                        status = if (signer.getStatus() != null) RecipientStatus
                            .getRecipientStatus(signer.getStatus()!!) else null,
                        tabs = tabs
                    )
                    // Copied after construction. signingGroupId and signingGroupName feed the
                    // "Signing groups not supported" check in getDSTemplateDefinitionFromApi.
                    dsRecipient.apply {
                        this.emailSubject = signer.getEmailSettings()?.getSubject()
                        this.emailBody = signer.getEmailSettings()?.getBody()
                        this.emailSupportedLanguage = signer.getEmailSettings()?.getSupportedLanguage()
                        this.recipientSignatureProviders = RecipientUtils.getSignatureProviders(
                            signer.getSignatureProviders()
                        )
                        this.signingGroupId = signer.getSigningGroupId()
                        this.signingGroupName = signer.getSigningGroupName()
                    }
                    listDSRecipients.add(dsRecipient)
                }
            }

            // get carbon copies
            val carbonCopies = apiEnvelopeBody.getCarbonCopies()
            if (!carbonCopies.isNullOrEmpty()) {
                // Carbon copies get tabs = null and skip every tab check, so they can never raise
                // "No tabs.". Their signature providers are not copied.
                for (signer in carbonCopies) {
                    if (!signer.getExcludedDocuments().isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    val dsRecipient = DSTemplateRecipient(
                        recipientId = signer.getRecipientId(),
                        email = signer.getEmail(),
                        signerName = signer.getName(),
                        hostName = null,
                        hostEmail = null,
                        roleName = signer.getRoleName(),
                        type = DSRecipientType.CARBON_COPY,
                        routingOrder = signer.getRoutingOrder()?.toInt(),
                        status = signer.getStatus()?.let {
                            RecipientStatus.getRecipientStatus(it)
                        },
                        tabs = null
                    )
                    dsRecipient.apply {
                        emailSubject = signer.getEmailSettings()?.getSubject()
                        emailBody = signer.getEmailSettings()?.getBody()
                        emailSupportedLanguage = signer.getEmailSettings()?.getSupportedLanguage()
                        signingGroupId = signer.getSigningGroupId()
                        signingGroupName = signer.getSigningGroupName()
                    }
                    listDSRecipients.add(dsRecipient)
                }
            }

            // get in-person signers
            val inPersonSigners = apiEnvelopeBody.getInPersonSigners()
            if (!inPersonSigners.isNullOrEmpty()) {
                for (signer in inPersonSigners) {
                    if (!signer.getExcludedDocuments().isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_EXCLUDED_DOCUMENTS)
                    }
                    // In-person signers go through the same tab mapping and "No tabs." check as
                    // signers.
                    val tabs = getDSTabsFromApi(
                        signer.getTabs(),
                        signer.getStatus(),
                        isRecipientFromHostApp
                    )
                    if (tabs.isNullOrEmpty()) {
                        cacheable.isCacheable = false
                        eligibilityErrorSet.add(ERROR_TEMPLATE_NO_TABS)
                    }
                    // Unlike the other two recipient kinds, in-person signers keep the host name
                    // and host email from the API.
                    val dsRecipient = DSTemplateRecipient(
                        recipientId = signer.getRecipientId(),
                        email = signer.getEmail(),
                        signerName = signer.getName(),
                        hostName = signer.getHostName(),
                        hostEmail = signer.getHostEmail(),
                        roleName = signer.getRoleName(),
                        type = DSRecipientType.IN_PERSON_SIGNER,
                        routingOrder = signer.getRoutingOrder()?.toInt(),
                        status = if (signer.getStatus() != null) RecipientStatus
                            .getRecipientStatus(signer.getStatus()!!) else null,
                        tabs = tabs
                    )
                    dsRecipient.apply {
                        this.emailSubject = signer.getEmailSettings()?.getSubject()
                        this.emailBody = signer.getEmailSettings()?.getBody()
                        this.emailSupportedLanguage = signer.getEmailSettings()?.getSupportedLanguage()
                        this.recipientSignatureProviders = RecipientUtils
                            .getSignatureProviders(signer.getSignatureProviders())
                        // ipsType is set only for in-person signers, so the NOTARY check later can
                        // match only them.
                        this.ipsType = IpsType.getIpsType(signer.getIpsType())
                        this.signingGroupId = signer.getSigningGroupId()
                        this.signingGroupName = signer.getSigningGroupName()
                    }
                    listDSRecipients.add(dsRecipient)
                }
            }
        }
        return listDSRecipients
    }

    /**
     * Null tabs give null, and the caller treats that as "No tabs.". Otherwise the unsupported-tab
     * check runs first and the supported list is returned. The check only changes instance state,
     * so it does not alter the returned list.
     */
    private fun getDSTabsFromApi(
        apitabs: RecipientTabs?,
        recipientStatus: String?,
        isRecipientFromHostApp: Boolean? = false
    ): List<DSTab>? {
        if (apitabs != null) {
            checkForUnsupportedTabs(apitabs, recipientStatus, isRecipientFromHostApp)
            return getSupportedDSTabs(apitabs, isRecipientFromHostApp)
        }
        return null
    }

    /**
     * Builds the reason text. Each free-text reason is followed by a space. If any tab types
     * exist, the prefix is appended directly and then each description followed by ", ". For
     * example, reasons {"No tabs."} and types with descriptions A and B give "No tabs. Template
     * Caching is not supported for A, B tabs.".
     */
    private fun getErrorDetails(): String {
        // generate plain error if not supported
        var errorDetails = ""
        for (errorMsg in eligibilityErrorSet) {
            errorDetails += "$errorMsg "
        }
        if (unsupportedTabsErrorSet.isNotEmpty()) {
            errorDetails += ERROR_TEMPLATE_UNSUPPORTED_TABS_PREFIX
            for (tab in unsupportedTabsErrorSet) {
                errorDetails += "${tab.description}, "
            }
            // Drops the ", " left after the last description before " tabs." is appended.
            errorDetails = if (errorDetails.length > 2) {
                errorDetails.substring(0, errorDetails.length-2)
            } else {
                errorDetails
            }
            errorDetails += " tabs."
        } else if (errorDetails.isNotEmpty()) {
            // With no tab types, this removes the single trailing space after the last reason,
            // turning "No tabs. No Documents. " into "No tabs. No Documents.". When both sets are
            // empty the result stays "".
            errorDetails = errorDetails.substring(0, errorDetails.length-1)
        }
        return errorDetails
    }

    /**
     * Concatenates the base-class tab lists in a fixed order: signatures, initials, text, full
     * name, title, date signed, checkbox, list, first name, last name, email address, company,
     * radio, tab group, approve, then view. That order becomes the order of the recipient's tab
     * list. The isNotEmpty guards do not change the result.
     */
    private fun getSupportedDSTabs(
        apiTabs: RecipientTabs,
        isRecipientFromHostApp: Boolean? = false
    ): List<DSTab> {
        val supportedDSTabs = mutableListOf<DSTab>()
        // get signatures
        val signatures = getSignatureTabs(apiTabs)
        if (signatures.isNotEmpty()) {
            supportedDSTabs.addAll(signatures)
        }
        // get intitals
        val initials = getInitialsTabs(apiTabs)
        if (initials.isNotEmpty()) {
            supportedDSTabs.addAll(initials)
        }
        // get texts
        val texts = getTextTabs(apiTabs)
        if (texts.isNotEmpty()) {
            supportedDSTabs.addAll(texts)
        }
        // get full name
        val fullNames = getFullNameTabs(apiTabs)
        if (fullNames.isNotEmpty()) {
            supportedDSTabs.addAll(fullNames)
        }
        // get title
        val titles = getTitleTabs(apiTabs)
        if (titles.isNotEmpty()) {
            supportedDSTabs.addAll(titles)
        }
        // get date signed
        val dateSigned = getDateSignedTabs(apiTabs)
        if (dateSigned.isNotEmpty()) {
            supportedDSTabs.addAll(dateSigned)
        }
        // get checkboxes
        val checkboxes = getCheckboxTabs(apiTabs)
        if (checkboxes.isNotEmpty()) {
            supportedDSTabs.addAll(checkboxes)
        }
        // get lists
        val lists = getListTabs(apiTabs)
        if (lists.isNotEmpty()) {
            supportedDSTabs.addAll(lists)
        }
        // get first names
        val firstNames = getFirstNameTabs(apiTabs)
        if (firstNames.isNotEmpty()) {
            supportedDSTabs.addAll(firstNames)
        }
        // get last names
        val lastNames = getLastNameTabs(apiTabs)
        if (lastNames.isNotEmpty()) {
            supportedDSTabs.addAll(lastNames)
        }
        // get email addresses
        val emailAddresses = getEmailAddressTabs(apiTabs)
        if (emailAddresses.isNotEmpty()) {
            supportedDSTabs.addAll(emailAddresses)
        }
        // get companies
        val companies = getCompanyTabs(apiTabs)
        if (companies.isNotEmpty()) {
            supportedDSTabs.addAll(companies)
        }
        // get radios
        val radios = getRadioTabs(apiTabs)
        if (radios.isNotEmpty()) {
            supportedDSTabs.addAll(radios)
        }
        // get tabGroups
        val tabGroups = getTabGroupTabs(apiTabs)
        if (tabGroups.isNotEmpty()) {
            supportedDSTabs.addAll(tabGroups)
        }

        // get approve
        val approve = getApproveTabs(apiTabs, null, isRecipientFromHostApp)
        if (approve.isNotEmpty()) {
            supportedDSTabs.addAll(approve)
        }
        // get view
        val view = getViewTabs(apiTabs, null, isRecipientFromHostApp)
        if (view.isNotEmpty()) {
            supportedDSTabs.addAll(view)
        }

        return supportedDSTabs
    }

    /**
     * A null input gives null. A non-null input always yields a DSCustomFields, whose two lists
     * may both be empty. A missing required flag counts as true and a missing show flag as false,
     * and fieldId is converted with toLong() without a fallback.
     */
    fun getDSCustomFieldsFromApi(apiCustomFields: CustomFields?): DSCustomFields? {
        var dsCustomFields: DSCustomFields? = null
        if (apiCustomFields != null) {
            // get customListFields
            val apiListFields = apiCustomFields.getListFields()
            val dsListFields = mutableListOf<DSListCustomField>()
            val dsTextField = mutableListOf<DSTextCustomField>()
            if (!apiListFields.isNullOrEmpty()) {
                for (field in apiListFields) {
                    // A null or empty item list is stored as null, so consumers of
                    // DSListCustomField cannot tell the two apart.
                    val listItems: ArrayList<String>? = if (!field.listItems.isNullOrEmpty()) {
                        field.listItems as ArrayList<String>
                    } else {
                        null
                    }
                    val dsListField = DSListCustomField(
                        fieldId = field.fieldId.toLong(),
                        name = field.name,
                        value = field.value,
                        listItems = listItems,
                        required = field.required?.toBoolean() ?: true,
                        show = field.show?.toBoolean() ?: false
                    )
                    dsListFields.add(dsListField)
                }
            }
            // get customTextFields
            val apiTextFields = apiCustomFields.getTextFields()
            if (!apiTextFields.isNullOrEmpty()) {
                for (field in apiTextFields) {
                    dsTextField.add(
                        DSTextCustomField(
                            fieldId = field.fieldId.toLong(),
                            name = field.name,
                            value = field.value,
                            required = field.required?.toBoolean() ?: true,
                            show = field.show?.toBoolean() ?: false
                        )
                    )
                }
            }
            dsCustomFields = DSCustomFields(dsListFields, dsTextField)
        }
        return dsCustomFields
    }

    /**
     * Mirrors the API document mapping: a missing page count defaults to 1. It also copies size,
     * which the API path does not set, and does not set display.
     */
    fun getDSDocumentFromDb(dbTemplateDocument: DbTemplateDocument): DSDocument {
        val builder = DSDocument.Builder()
            .documentId(dbTemplateDocument.documentId)
            .name(dbTemplateDocument.name)
        builder.uri = dbTemplateDocument.uri
        val dsDocument = builder.build(false)
        dsDocument.pages = dbTemplateDocument.pages ?: 1
        dsDocument.order = dbTemplateDocument.order
        dsDocument.size = dbTemplateDocument.size
        return dsDocument
    }

    /**
     * Maps the template and settles its cacheability. The documents are mapped first because their
     * contents (EnvelopeUtils.hasSupplementalDoc) decide the host-app flag used for the approve,
     * view and decline tab checks. Recipients and custom fields follow, and the recipient-level
     * checks run only when at least one document exists. setCacheable then stores the final flag
     * together with the assembled reason text.
     */
    fun getDSTemplateDefinitionFromApi(template: ApiTemplate): DSTemplateDefinition {
        val documents = getDSDocumentsFromApi(template.documents)

        val isRecipientFromHostApp = EnvelopeUtils.hasSupplementalDoc(documents)
        val recipients = getDSRecipientsFromApi(template.envelopeBody, isRecipientFromHostApp)

        if (recipients.isEmpty()) {
            cacheable.isCacheable = false
            eligibilityErrorSet.add(ERROR_TEMPLATE_NO_RECIPIENTS)
        }
        val customFields = getDSCustomFieldsFromApi(template.customFields)

        // With no documents, the per-recipient checks below are skipped, so the only reasons
        // recorded are "No Documents." and any raised during mapping.
        if (documents.isNullOrEmpty()){
            cacheable.isCacheable = false
            eligibilityErrorSet.add(ERROR_TEMPLATE_NO_DOCUMENTS)
        } else {

            // Each check below ends the whole loop on failure, so at most one recipient-level
            // reason is recorded per call. Per recipient, the checks run in this order:
            // standards-based signer, notary, in-person signer without a role name, missing role
            // with a missing name or email, then signing groups and role conflicts.
            for (recipient in recipients) {

                if (RecipientUtils.isSBSSigner(recipient)) {
                    cacheable.isCacheable = false
                    val sbsErrMsg = "Standards-Based Signatures not supported"
                    eligibilityErrorSet.add(sbsErrMsg)
                    break
                }

                if (recipient.ipsType == IpsType.NOTARY) {
                    cacheable.isCacheable = false
                    val notaryErrMsg = "Notary not supported"
                    eligibilityErrorSet.add(notaryErrMsg)
                    break
                }

                if (recipient.type == DSRecipientType.IN_PERSON_SIGNER &&
                    (recipient.roleName.isNullOrEmpty())) {
                    cacheable.isCacheable = false
                    val inPersonErrMsg = "In-person recipient missing role name"
                    eligibilityErrorSet.add(inPersonErrMsg)
                    break
                }

                // A role name alone is enough to pass. Without one, both name and email are
                // required; for example, roleName null, name "Ann" and email "" fails.
                if (recipient.roleName.isNullOrEmpty() && (recipient.signerName.isNullOrEmpty() ||
                    recipient.email.isNullOrEmpty())) {
                    cacheable.isCacheable = false
                    val rolesErrMsg = "All recipients must have role names"
                    eligibilityErrorSet.add(rolesErrMsg)
                    break
                }

                // Only a recipient with neither a signing group id nor a signing group name
                // reaches the role-conflict scan. Any signing group value goes to the else branch.
                if (recipient.signingGroupId.isNullOrEmpty()
                    && recipient.signingGroupName.isNullOrEmpty()) {
                    // Compares the recipient with every other entry, earlier or later, whose role
                    // name matches case-sensitively. The != test uses equals, so an entry is not
                    // compared with itself. Examples: a signer and a carbon copy sharing role
                    // "Buyer", name and email pass; a signer and an in-person signer sharing all
                    // three conflict; and any difference in name or email conflicts.
                    for (other in recipients) {
                        if (recipient != other
                            && recipient.roleName != null
                            && recipient.roleName.equals(other.roleName)
                        ) {
                            // same signer and email are allowed unless exactly one is an in-person signer
                            if (!(recipient.signerName.equals(other.signerName)
                                        && recipient.email.equals(other.email)
                                        && !(((recipient.type == DSRecipientType.IN_PERSON_SIGNER ||
                                        other.type == DSRecipientType.IN_PERSON_SIGNER) &&
                                        recipient.type != other.type)
                                        || (recipient.type == DSRecipientType.IN_PERSON_SIGNER
                                        && other.type == DSRecipientType.IN_PERSON_SIGNER
                                        && !recipient.signerName.equals(other.signerName)))
                                        )) {
                                cacheable.isCacheable = false
                                val conflictErrMsg = "Conflicting recipients with same role name"
                                eligibilityErrorSet.add(conflictErrMsg)
                                // This break only leaves the inner scan; the check below then ends
                                // the outer loop.
                                break
                            }
                        }
                    }
                    // Reads the shared flag rather than a local result, so the outer loop also
                    // stops here when an earlier check, such as a tab or excluded-document check,
                    // already cleared it.
                    if (cacheable.isCacheable == false) {
                        break
                    }
                } else {
                    cacheable.isCacheable = false
                    val recipientsErrMsg = "Signing groups not supported"
                    eligibilityErrorSet.add(recipientsErrMsg)
                    break
                }
            }
        }
        // Stores the flag as it stands together with getErrorDetails(). The message is "" when no
        // check failed.
        cacheable.setCacheable(cacheable.isCacheable, getErrorDetails())
        // The returned definition holds this instance's cacheable object itself. pageCount is
        // converted with toInt(), lastModified is parsed by DSMDateUtils.getDate, and
        // envelopeIdStamping is converted with toBoolean() only when present.
        return DSTemplateDefinition(
            template.templateId,
            template.name,
            template.description,
            template.emailSubject,
            template.emailBlurb,
            template.pageCount?.toInt(),
            DSMDateUtils.getDate(template.lastModified),
            template.uri,
            recipients = recipients,
            customFields = customFields,
            documents = documents,
            cacheable = cacheable,
            brandId = template.brandId,
            envelopeId = template.envelopeId,
            envelopeIdStamping = template.envelopeIdStamping?.toBoolean()
        )
    }

    /**
     * Builds a definition with a fresh DSCacheable, not this instance's, and copies only
     * template-level fields. No recipients, documents or custom fields are attached here.
     */
    fun getDSTemplateDefinitionFromDb(dbTemplate: DbTemplate): DSTemplateDefinition {
        val dsTemplate = DSTemplateDefinition(
            templateId = dbTemplate.templateId,
            cacheable = DSCacheable()
        )
        dsTemplate.apply {
            name = dbTemplate.name
            description = dbTemplate.description
            emailSubject = dbTemplate.emailSubject
            emailBlurb = dbTemplate.emailBlurb
            pageCount = dbTemplate.pageCount
            brandId = dbTemplate.brandId
            lastModified = dbTemplate.lastModifiedDateTime
            uri = dbTemplate.uri
            envelopeId = ""
            envelopeIdStamping = dbTemplate.envelopeIdStamping
        }
        return dsTemplate
    }

    /**
     * Keeps only the id, name and uri, the three values the DSTemplate constructor takes.
     */
    fun getDSTemplateFromDb(dbTemplate: DbTemplate): DSTemplate {
        return DSTemplate(
            dbTemplate.templateId,
            dbTemplate.name,
            dbTemplate.uri
        )
    }

    /**
     * One-to-one copy with no defaults, unlike the API path, where a missing required or show flag
     * is defaulted.
     */
    fun getDSTemplateListCustomFieldFromDb(dbTemplateCustomField: DbTemplateCustomFields): DSListCustomField {
        return DSListCustomField(
            fieldId = dbTemplateCustomField.fieldId,
            name = dbTemplateCustomField.name,
            value = dbTemplateCustomField.value,
            listItems = dbTemplateCustomField.listItems,
            required = dbTemplateCustomField.required,
            show = dbTemplateCustomField.show
        )
    }

    /**
     * Restores the stored recipient with tabs = null. Signature providers, ipsType and signing
     * group values are not copied, so a recipient built here does not carry them.
     */
    fun getDSTemplateRecipientFromDb(dbTemplateRecipient: DbTemplateRecipient): DSTemplateRecipient {
        return DSTemplateRecipient(
            recipientId = dbTemplateRecipient.recipientId,
            email = dbTemplateRecipient.email,
            signerName = dbTemplateRecipient.name,
            hostName = dbTemplateRecipient.hostName,
            hostEmail = dbTemplateRecipient.hostEmail,
            roleName = dbTemplateRecipient.roleName,
            type = dbTemplateRecipient.type,
            routingOrder = dbTemplateRecipient.routingOrder,
            status = dbTemplateRecipient.status,
            tabs = null,
            emailBody = dbTemplateRecipient.emailBody,
            emailSubject = dbTemplateRecipient.emailSubject,
            emailSupportedLanguage = dbTemplateRecipient.emailSupportedLanguage
        )
    }

    /**
     * The required builder fields get fallbacks when the row has nulls: "" for label, name, group
     * and value, page 1, false for optional and locked, and an empty list when no list options are
     * supplied. The remaining fields are set only when the row has them, leaving the builder's own
     * values otherwise.
     */
    fun getDSTemplateTabFromDb(
        dbTemplateTab: DbTemplateTab,
        listOptions: List<DSTabListItem>? = null
    ): DSTab {
        val dsTab = DSTab.Builder()
            .documentId(dbTemplateTab.documentId)
            .recipientId(dbTemplateTab.recipientId)
            .type(dbTemplateTab.type)
            .tabLabel(dbTemplateTab.tabLabel ?: "")
            .pageNumber(dbTemplateTab.pageNumber?.toInt() ?: 1)
            .name(dbTemplateTab.name ?: "")
            .optional(dbTemplateTab.optional ?: false)
            .locked(dbTemplateTab.locked ?: false)
            .groupName(dbTemplateTab.groupName ?: "")
            .listItems(listOptions ?: mutableListOf())
            .value(dbTemplateTab.value ?: "")

        //--------- NON MANDATORY ----------
        dbTemplateTab.xPosition?.let {
            dsTab.xPosition(it)
        }
        dbTemplateTab.yPosition?.let {
            dsTab.yPosition(it)
        }
        dbTemplateTab.height?.let {
            // Height and width are stored in another numeric form and converted with toInt() for
            // the builder. minimumRequired and maximumAllowed below are converted the same way.
            dsTab.height(it.toInt())
        }
        dbTemplateTab.width?.let {
            dsTab.width(it.toInt())
        }
        dbTemplateTab.anchorString?.let {
            dsTab.anchorString(it)
        }
        dbTemplateTab.anchorUnits?.let {
            dsTab.anchorUnits(it)
        }
        dbTemplateTab.anchorXOffset?.let {
            dsTab.anchorXOffset(it)
        }
        dbTemplateTab.anchorYOffset?.let {
            dsTab.anchorYOffset(it)
        }
        dbTemplateTab.anchorIgnoreIfNotPresent?.let {
            dsTab.anchorIgnoreIfNotPresent(it)
        }
        dbTemplateTab.anchorCaseSensitive?.let {
            dsTab.anchorCaseSensitive(it)
        }
        dbTemplateTab.tabGroupLabel?.let {
            dsTab.tabGroupLabel(it)
        }
        dbTemplateTab.tabLabel?.let {
            dsTab.tabLabel(it)
        }
        dbTemplateTab.groupLabel?.let {
            dsTab.groupLabel(it)
        }
        dbTemplateTab.groupRule?.let {
            dsTab.groupRule(it)
        }
        dbTemplateTab.minimumRequired?.let {
            dsTab.minimumRequired(it.toInt())
        }
        dbTemplateTab.maximumAllowed?.let {
            dsTab.maximumAllowed(it.toInt())
        }
        dbTemplateTab.tooltip?.let {
            dsTab.tooltip(it)
        }
        dbTemplateTab.validationMessage?.let {
            dsTab.validationMessage(it)
        }
        dbTemplateTab.conditionalParentLabel?.let {
            dsTab.conditionalParentLabel(it)
        }
        dbTemplateTab.conditionalParentValue?.let {
            dsTab.conditionalParentValue(it)
        }
        dbTemplateTab.concealValueOnDocument?.let {
            dsTab.concealValueOnDocument(it)
        }

        // The tab id, stamp type, length, scale and font settings have no builder calls here, so
        // they are assigned on the built tab.
        val tabDb = dsTab.build()
        tabDb.apply {
            tabId = dbTemplateTab.tabIdUuid
            this.DSStampType = dbTemplateTab.DSStampType
            maxLength = dbTemplateTab.maxLength
            scaleValue = dbTemplateTab.scaleValue
            disableAutoSize =dbTemplateTab.disableAutoSize
            font = dbTemplateTab.font
            fontColor = dbTemplateTab.fontColor
            fontSize = dbTemplateTab.fontSize
        }
        return tabDb
    }

    /**
     * Produces one DSTabListItem per row in input order, and an empty input gives an empty list.
     * templateTabId comes from the row's tabIdUuid, which ties each item to its tab.
     */
    fun getDSTemplateTabListItemsFromDb(dbTemplateTabListItems: List<DbTemplateTabListItem>):
            List<DSTabListItem> {
        val dsTabListItems = mutableListOf<DSTabListItem>()
        for (dbTemplateTabListItem in dbTemplateTabListItems) {
            dsTabListItems.add(
                DSTabListItem(
                    templateTabId = dbTemplateTabListItem.tabIdUuid,
                    text = dbTemplateTabListItem.text,
                    value = dbTemplateTabListItem.value,
                    selected = dbTemplateTabListItem.selected
                )
            )
        }
        return dsTabListItems
    }

    /**
     * Text-field counterpart of getDSTemplateListCustomFieldFromDb: the same one-to-one copy
     * without listItems.
     */
    fun getDSTemplateTextCustomFieldFromDb(dbTemplateCustomField: DbTemplateCustomFields): DSTextCustomField {
        return DSTextCustomField(
            fieldId = dbTemplateCustomField.fieldId,
            name = dbTemplateCustomField.name,
            value = dbTemplateCustomField.value,
            required = dbTemplateCustomField.required,
            show = dbTemplateCustomField.show
        )
    }

}
