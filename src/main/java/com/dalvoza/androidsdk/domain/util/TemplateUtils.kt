package com.dalvoza.androidsdk.domain.util

import android.text.TextUtils
import api.ApiTemplate
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSISharedPreferences
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.androidsdk.domain.dto.BaseEnvelopeDto
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaults
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeDefaultsUniqueRecipientSelectorType
import com.dalvoza.androidsdk.dsmodels.DSListCustomField
import com.dalvoza.androidsdk.dsmodels.DSRecipient
import com.dalvoza.androidsdk.dsmodels.DSRecipientType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.dsmodels.DSTemplateDefinition
import com.dalvoza.androidsdk.dsmodels.DSTemplateRecipient
import com.dalvoza.androidsdk.dsmodels.DSTextCustomField
import com.dalvoza.androidsdk.util.DSEnvelopeDefaultErrorCode
import java.util.Locale

@Generated
object TemplateUtils {
    private val TAG: String = TemplateUtils::class.java.simpleName
    const val TEXT_TAB_DEFAULT_MAX_CHARACTERS = 4000

    fun containsAnchorTags(template: ApiTemplate): Boolean {
        template.envelopeBody?.let { body ->
            // Check tabs in recipients list
            body.recipients?.takeIf { it.isNotEmpty() }?.forEach { recipient ->
                val tabs = BaseEnvelopeDto().buildTabsFromApi(recipient.tabs, recipient.tabGroups)
                if (tabs != null && (recipient.expectedTabCount == null || tabs.size != recipient.expectedTabCount?.toInt())) {
                    if (tabs.any { tab -> !TextUtils.isEmpty(tab.anchorString) }) {
                        return true
                    }
                }
            }

            // Check tabs in signing recipients list
            body.signingRecipients?.takeIf { it.isNotEmpty() }?.forEach { signer ->
                val tabs = BaseEnvelopeDto().buildTabsFromApi(signer.tabs, signer.tabGroups)
                if (tabs != null && (signer.expectedTabCount == null || tabs.size != signer.expectedTabCount?.toInt())) {
                    if (tabs.any { tab -> !TextUtils.isEmpty(tab.anchorString) }) {
                        return true
                    }
                }
            }
        }

        return false
    }

    @Throws(DSMCoreException::class)
    fun hasValidEnvelopeDefaults(
        templateDefinition: DSTemplateDefinition,
        defaults: DSEnvelopeDefaults
    ): DSEnvelopeDefaultErrorCode {
        // Validate recipients
        var result: DSEnvelopeDefaultErrorCode = hasValidRecipientDefaults(
            templateDefinition,
            defaults
        )
        if (result != DSEnvelopeDefaultErrorCode.NO_ERROR) {
            return result
        }

        // Validate tabs
        result = hasValidTabDefaults(templateDefinition, defaults)
        if (result != DSEnvelopeDefaultErrorCode.NO_ERROR) {
            return result
        }

        // Validate custom fields
        result = hasValidCustomFieldDefaults(templateDefinition, defaults)
        if (result != DSEnvelopeDefaultErrorCode.NO_ERROR) {
            return result
        }

        // return no error if all validations pass
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    private fun getRecipientByRoleName(
        definition: DSTemplateDefinition,
        roleName: String?
    ): DSTemplateRecipient? {
        definition.recipients?.takeIf { it.isNotEmpty() }?.forEach { recipient ->
            if (recipient.roleName.equals(roleName, ignoreCase = true)) {
                return recipient
            }
        }

        return null
    }

    private fun getRecipientByRecipientId(
        definition: DSTemplateDefinition,
        recipientId: String?
    ): DSTemplateRecipient? {
        definition.recipients?.takeIf { it.isNotEmpty() }?.forEach { recipient ->
            if (recipient.recipientId == recipientId) {
                return recipient
            }
        }

        return null
    }

    fun isDuplicateRecipient(recipient1: DSRecipient, recipient2: DSRecipient): Boolean {
        // Recipients routing order must be the same.
        return if (recipient1.routingOrder === recipient2.routingOrder) {
            if (recipient1.type === DSRecipientType.IN_PERSON_SIGNER &&
                recipient2.type === DSRecipientType.IN_PERSON_SIGNER
            ) {
                // Host email must be equal and the first signer name must contain the second
                (recipient1.hostEmail.equals(recipient2.hostEmail, ignoreCase = true) &&
                        recipient1.signerName.contains(recipient2.signerName, ignoreCase = false)
                        )
            } else if (recipient1.type !== DSRecipientType.IN_PERSON_SIGNER && recipient2.type !== DSRecipientType.IN_PERSON_SIGNER) {
                // Email must be the same and the first signer name must contain the second
                (recipient1.email.equals(
                    recipient2.email,
                    ignoreCase = true
                ) && recipient1.signerName.contains(
                    recipient2.signerName,
                    ignoreCase = false
                ))
            } else {
                false
            }
        } else {
            false
        }
    }

    private fun hasValidTabDefaults(
        templateDefinition: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): DSEnvelopeDefaultErrorCode {
        templateDefinition.recipients?.takeIf { it.isNotEmpty() }?.forEach recipient@{ recipient ->
            recipient.tabs?.takeIf { tabs -> tabs.isNotEmpty() }?.forEach tab@{ tab ->
                when (tab.type) {
                    DSTabType.FIRST_NAME, DSTabType.COMPANY, DSTabType.LAST_NAME, DSTabType.TITLE, DSTabType.TEXT, DSTabType.FULL_NAME, DSTabType.EMAIL_ADDRESS -> {
                        // Make sure that tab default is provided for required read-only tabs.
                        if (tab.optional == false && tab.locked == true) {
                            if (envelopeDefaults.tabValueDefaults == null) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                            if (!envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                            if (TextUtils.isEmpty(envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString())) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                        }

                        // Limit the length of all default values for text tabs.
                        if (envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel) &&
                            !TextUtils.isEmpty(envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString())) {
                            if (envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString().length > TEXT_TAB_DEFAULT_MAX_CHARACTERS) {
                                return DSEnvelopeDefaultErrorCode.TEXT_FIELD_TOO_LONG
                            }
                        }

                        // If the tab is for an email address, then ensure that it is valid.
                        if (tab.type === DSTabType.EMAIL_ADDRESS &&
                            envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel) &&
                            !TextUtils.isEmpty(envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString())) {
                            if (!DSMUtils.isEmailValid(envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString())) {
                                return DSEnvelopeDefaultErrorCode.INVALID_EMAIL_ADDRESS_FORMAT
                            }
                        }
                    }
                    DSTabType.DATE_SIGNED -> {
                        // Do not allow a date signed tab to have a default.
                        if (envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel)
                        ) {
                            return DSEnvelopeDefaultErrorCode.DATE_SIGNED_CANNOT_HAVE_A_DEFAULT
                        }
                    }
                    DSTabType.SIGNATURE, DSTabType.INITIALS -> {
                        // A signature or initials tab cannot have a default value.
                        if (envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel)
                        ) {
                            return DSEnvelopeDefaultErrorCode.SIGNATURE_INITIALS_CANNOT_HAVE_A_DEFAULT
                        }
                    }
                    DSTabType.CHECKBOX -> {
                        // If a checkbox tab was to be provided a default, then the value provided must
                        // be a boolean (true/false)
                        if (envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel) &&
                            envelopeDefaults.tabValueDefaults!![tab.tabLabel] !is Boolean
                        ) {
                            return DSEnvelopeDefaultErrorCode.INVALID_CHECKBOX_VALUE_TYPE
                        }
                    }
                    DSTabType.LIST -> {
                        // Ensure any required read-only tabs has a default provided
                        if (tab.optional == false && tab.locked == true) {
                            if (envelopeDefaults.tabValueDefaults == null) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                            if (!envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel)) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                            if (TextUtils.isEmpty(envelopeDefaults.tabValueDefaults!![tab.tabLabel].toString())) {
                                return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_READ_ONLY_TAB_DEFAULT
                            }
                        }

                        // Ensure that default value provided for a dropdown tab exists in the tabs
                        // list of items
                        if (envelopeDefaults.tabValueDefaults != null &&
                            envelopeDefaults.tabValueDefaults!!.containsKey(tab.tabLabel)
                        ) {
                            val listItems = tab.listItems
                            if (!listItems.isNullOrEmpty()) {
                                var foundDefaultValueInList = false
                                for (item in listItems) {
                                    if (item.text == envelopeDefaults.tabValueDefaults!![tab.tabLabel]) {
                                        foundDefaultValueInList = true
                                        break
                                    }
                                }

                                if (!foundDefaultValueInList) {
                                    return DSEnvelopeDefaultErrorCode.UNMATCHED_DROPDOWN_VALUE
                                }
                            } else {
                                // Nothing to match against. Fail.
                                return DSEnvelopeDefaultErrorCode.TEMPLATE_DROPDOWN_LIST_IS_EMPTY
                            }
                        }
                    }
                    DSTabType.RADIO -> {
                        // Radio groups are validated below
                    }

                    else -> {
                        // Unsupported tab type.
                        DSMLog.e(TAG, "Unable to validate unsupported tab type")
                        return DSEnvelopeDefaultErrorCode.UNSUPPORTED_TAB_TYPE
                    }
                }
            }
        }

        // Validate radio group tab defaults
        if (!hasValidRadioGroupDefaults(
                templateDefinition.recipients, envelopeDefaults.tabValueDefaults
            )
        ) {
            return DSEnvelopeDefaultErrorCode.UNMATCHED_RADIO_GROUP_VALUE
        }
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    private fun hasValidRadioGroupDefaults(
        recipients: List<DSTemplateRecipient>?,
        tabValueDefaults: Map<String, Any>?
    ): Boolean {
        val radioGroups: MutableMap<String, MutableList<DSTab>> = LinkedHashMap()
        if (!recipients.isNullOrEmpty()) {
            for (recipient in recipients) {
                if (!recipient.tabs.isNullOrEmpty()) {
                    for (tab in recipient.tabs!!) {
                        val groupName = tab.groupName
                        if (tab.type === DSTabType.RADIO &&
                            groupName != null && groupName.isNotEmpty()
                        ) {
                            if (!radioGroups.containsKey(groupName)) {
                                radioGroups[groupName] = mutableListOf()
                            }

                            radioGroups[groupName]?.add(tab)
                        }
                    }
                }
            }
        }
        for ((groupKey, tabsInGroup) in radioGroups) {
            // If a group is not needed to fill out, we proceed
            // Successful case:
            // - There is no default (groupKey in not EnvelopeDefault)
            // Error cases:
            // - Invalid value types (no String) for the groupKey
            // - There is no tab that uses a selected value in default mapping
            // - There is no selected item in a required group
            if (tabValueDefaults != null) {
                if (tabValueDefaults.containsKey(groupKey)) {
                    // Successful case:
                    // - defaultValueForTabKey is a String and it's value is equal
                    // to a value defined for at least one radio button.
                    // Error cases:
                    // - Invalid value types (no String) for the groupKey
                    // - There is no tab that uses a selected value in default mapping
                    val defaultValueForTabKey = tabValueDefaults[groupKey]
                    if (defaultValueForTabKey !is String) {
                        return false
                    }

                    val options: MutableList<DSTab> = ArrayList()
                    for (tab in tabsInGroup) {
                        if (tab.name == tabValueDefaults[groupKey]) {
                            options.add(tab)
                        }
                    }

                    if (options.isEmpty()) {
                        return false
                    }
                }
            }
            val tab = tabsInGroup[0]
            if (tab.optional == false && tab.locked == true) {
                if (tabValueDefaults == null ||
                    !tabValueDefaults.containsKey(groupKey) ||
                    TextUtils.isEmpty(tabValueDefaults[groupKey].toString())
                ) {
                    return false
                }
            }
        }

        return true
    }

    @Throws(DSMCoreException::class)
    private fun hasValidRecipientDefaults(
        templateDefinition: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): DSEnvelopeDefaultErrorCode {
        // Make sure we have recipient defaults first.
        if (!envelopeDefaults.recipientDefaults.isNullOrEmpty()) {
            if (!templateDefinition.recipients.isNullOrEmpty()) {
                // Criteria 1: Ensure that we don't have too many recipients first.
                if (envelopeDefaults.recipientDefaults!!.size > templateDefinition.recipients?.size ?: 0) {
                    return DSEnvelopeDefaultErrorCode.TOO_MANY_RECIPIENTS
                }

                // Criteria 2: If the user does not want to see an editable recipients page,
                // then we need to provide default recipient details for all recipients defined
                // in the template.
                if (DSISharedPreferences(DSMCore.getInstance().context).displayTemplateRecipientsScreen == false) {
                    if (envelopeDefaults.recipientDefaults!!.size != templateDefinition.recipients?.size ?: 0) {
                        return DSEnvelopeDefaultErrorCode.SOME_RECIPIENTS_ARE_MISSING
                    }
                }

                // Criteria 3: Make sure that all recipient details are provided.  We will also check
                // duplicates as well.
                val recipientsCheckList: MutableSet<String> = LinkedHashSet()
                for (recipientDefault in envelopeDefaults.recipientDefaults!!) {
                    // Step 1: Locate the recipient from the template.
                    var recipientCheck: DSTemplateRecipient?
                    when (recipientDefault.recipientSelectorType) {
                        DSEnvelopeDefaultsUniqueRecipientSelectorType.ROLE_NAME -> {
                            // Ensure a role name was provided
                            if (recipientDefault.recipientRoleName.isNullOrEmpty()) {
                                return DSEnvelopeDefaultErrorCode.RECIPIENT_ROLE_NAME_NOT_PROVIDED
                            }
                            recipientCheck = getRecipientByRoleName(
                                templateDefinition,
                                recipientDefault.recipientRoleName
                            )

                            // Make sure we can find the recipient with that role name.
                            if (recipientCheck == null) {
                                return DSEnvelopeDefaultErrorCode.NO_MATCH_ON_RECIPIENT_ROLE_NAME
                            }
                        }
                        DSEnvelopeDefaultsUniqueRecipientSelectorType.RECIPIENT_ID -> {
                            // Ensure a recipient ID was provided
                            if (recipientDefault.recipientId == null) {
                                return DSEnvelopeDefaultErrorCode.RECIPIENT_ID_NOT_PROVIDED
                            }
                            recipientCheck = getRecipientByRecipientId(
                                templateDefinition,
                                recipientDefault.recipientId
                            )

                            // Make sure we can find the recipient with that recipient ID.
                            if (recipientCheck == null) {
                                return DSEnvelopeDefaultErrorCode.NO_MATCH_ON_RECIPIENT_ID
                            }
                        }
                    }

                    // Step 2: Ensure all required details were properly provided and valid.
                    val recipientSignature: String
                    when (recipientCheck!!.type) {
                        DSRecipientType.IN_PERSON_SIGNER -> {
                            // We need to ensure that all details are provided for both host and
                            // in-person signer
                            recipientDefault.recipientEmail =
                                recipientDefault.recipientEmail.trim()
                            recipientDefault.inPersonSignerEmail =
                                recipientDefault.inPersonSignerEmail?.trim()

                            if (recipientDefault.recipientName.isEmpty() ||
                                recipientDefault.recipientEmail.isEmpty() ||
                                !DSMUtils.isEmailValid(recipientDefault.recipientEmail)
                            ) {
                                // host details missing or invalid
                                return DSEnvelopeDefaultErrorCode.RECIPIENT_DETAILS_ARE_MISSING
                            }

                            // Check in-person signer details
                            if (recipientDefault.inPersonSignerName.isNullOrEmpty() ||
                                !recipientDefault.inPersonSignerEmail.isNullOrEmpty() &&
                                !DSMUtils.isEmailValid(recipientDefault.inPersonSignerEmail)
                            ) {
                                return DSEnvelopeDefaultErrorCode.RECIPIENT_DETAILS_ARE_MISSING
                            }

                            // Combination of host emails, host names and in-person signer names
                            recipientSignature =
                                "${recipientDefault.recipientEmail.lowercase(Locale.ENGLISH)}  " +
                                    "${recipientDefault.recipientName.lowercase(Locale.ENGLISH)} " +
                                    "${recipientDefault.inPersonSignerName?.lowercase(Locale.ENGLISH)}"
                        }
                        else -> {
                            // Regular recipient
                            recipientDefault.recipientEmail =
                                recipientDefault.recipientEmail.trim()

                            // Ensure that a recipient name and email were both defined, and that
                            // the recipient email provided is in fact a valid one.
                            if (recipientDefault.recipientName.isEmpty() ||
                                recipientDefault.recipientEmail.isEmpty() ||
                                !DSMUtils.isEmailValid(recipientDefault.recipientEmail)
                            ) {
                                return DSEnvelopeDefaultErrorCode.RECIPIENT_DETAILS_ARE_MISSING
                            }

                            // Produce a combination of emails and names which will produce the same unique
                            // signature.
                            recipientSignature =
                                "${recipientDefault.recipientEmail.lowercase(Locale.ENGLISH)}  " +
                                    recipientDefault.recipientName.lowercase(Locale.ENGLISH)
                        }
                    }

                    // Step 3: Ensure that we don't process any duplicates.
                    if (recipientsCheckList.contains(recipientSignature)) {
                        return DSEnvelopeDefaultErrorCode.DUPLICATE_RECIPIENTS
                    }
                    recipientsCheckList.add(recipientSignature)
                }
            }
        }

        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    private fun hasValidCustomFieldDefaults(
        templateDefinition: DSTemplateDefinition,
        envelopeDefaults: DSEnvelopeDefaults
    ): DSEnvelopeDefaultErrorCode {
        val textCustomFields = templateDefinition.customFields?.textCustomFields
        val textCustomFieldDefaults = envelopeDefaults.customFields?.textCustomFields

        // Ensure all required text fields have tab default and values
        if (!textCustomFields.isNullOrEmpty()) {
            for (customField in textCustomFields) {
                if (customField.required == true) {
                    if (!isTextCustomFieldDefaultProvided(
                            customField,
                            textCustomFieldDefaults
                        )
                    ) {
                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_CUSTOM_FIELD
                    }
                }
            }
        }

        val listCustomFields = templateDefinition.customFields?.listCustomFields
        val listCustomFieldDefaults = envelopeDefaults.customFields?.listCustomFields

        // Ensure all required list fields have tab default and values
        if (!listCustomFields.isNullOrEmpty()) {
            for (customField in listCustomFields) {
                if (customField.required == true) {
                    if (!isListCustomFieldDefaultProvided(
                            customField,
                            listCustomFieldDefaults
                        )
                    ) {
                        return DSEnvelopeDefaultErrorCode.MISSING_REQUIRED_CUSTOM_FIELD
                    }
                }
            }
        }

        // Ensure value provided for a list custom field was found in the matching list items
        if (!listCustomFieldDefaults.isNullOrEmpty()) {
            for (customFieldDefault in listCustomFieldDefaults) {
                if (!isListCustomFieldDefaultFoundInList(customFieldDefault)) {
                    return DSEnvelopeDefaultErrorCode.UNMATCHED_LIST_CUSTOM_FIELD_VALUE
                }
            }
        }
        return DSEnvelopeDefaultErrorCode.NO_ERROR
    }

    private fun isListCustomFieldDefaultFoundInList(customFieldDefault: DSListCustomField): Boolean {
        return if (customFieldDefault.listItems.isNullOrEmpty()) {
            false
        } else {
            customFieldDefault.listItems!!.contains(customFieldDefault.value)
        }
    }

    private fun isListCustomFieldDefaultProvided(
        customField: DSListCustomField,
        customFieldDefaults: List<DSListCustomField>?
    ): Boolean {
        if (!customFieldDefaults.isNullOrEmpty()) {
            for (customFieldDefault in customFieldDefaults) {
                // Only the first default with a matching field ID counts
                if (customFieldDefault.fieldId == customField.fieldId) {
                    return customFieldDefault.value.isNotEmpty()
                }
            }
        }

        return false
    }

    private fun isTextCustomFieldDefaultProvided(
        customField: DSTextCustomField,
        customFieldDefaults: List<DSTextCustomField>?
    ): Boolean {
        if (!customFieldDefaults.isNullOrEmpty()) {
            for (customFieldDefault in customFieldDefaults) {
                // Only the first default with a matching field ID counts
                if (customFieldDefault.fieldId == customField.fieldId) {
                    return customFieldDefault.value.isNotEmpty()
                }
            }
        }
        return false
    }
}
