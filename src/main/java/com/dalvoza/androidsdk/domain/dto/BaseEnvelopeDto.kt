/*
 * Converts the per-type tab collections of a RecipientTabs API payload into one flat list of DSTab
 * objects built through DSTab.Builder. buildTabsFromApi is the entry point. It calls one converter
 * per tab type in a fixed order and appends each result, so the output is grouped by type and
 * keeps the payload order within each group. The converters share one shape: start an empty list,
 * skip an absent collection, set document, recipient, type and page, copy each optional layout,
 * anchor and condition field only when the payload has it, build, then assign tabId and a
 * formatted error string on the built tab. Some converters return nothing once the recipient
 * status equals the completed status, and the signature, radio and list converters add stamp type,
 * per-radio expansion and list items. No state is kept between calls, and every call builds fresh
 * lists.
 */
package com.dalvoza.androidsdk.domain.dto

import model.ErrorDetailsPayload
import api.model.ListItemPayload
import api.model.RecipientTabs
import com.dalvoza.androidsdk.dsmodels.DSStampType
import com.dalvoza.androidsdk.dsmodels.DSTab
import com.dalvoza.androidsdk.dsmodels.DSTabListItem
import com.dalvoza.androidsdk.dsmodels.DSTabType
import com.dalvoza.androidsdk.util.RecipientStatus
import java.util.Locale

/**
 * Declares no fields, so an instance carries no state and every conversion depends only on its
 * arguments. It is declared open so it can be subclassed. Its public converters can also be called
 * one tab type at a time without going through buildTabsFromApi.
 */
open class BaseEnvelopeDto() {

    /**
     * This method create list of DSTab object by checking tab type.
     */
    fun buildTabsFromApi(
        envelopeRecipientTabs: RecipientTabs?,
        status: String? = null,
        typeFlag: Boolean? = false
    ): List<DSTab>? {

        // Returns null only when no RecipientTabs payload is given. A payload whose collections
        // are all absent or empty still yields an empty, non-null list, so a caller can tell
        // missing tab data apart from a recipient with no tabs. status is forwarded only to the
        // converters that have a completed-status cutoff, and typeFlag only to the approve, view
        // and decline converters.
        if (envelopeRecipientTabs != null) {

            // Collects the output of every converter, so the order of the calls below fixes the
            // order of tabs in the result. Example: a payload with two text tabs and one signature
            // tab yields the signature tab first, then the two text tabs in payload order, because
            // signatures are collected before text. Reordering these calls changes the order that
            // callers receive.
            val tabs = mutableListOf<DSTab>()
            // typedTabs is reused for each tab type in turn. Each reassignment replaces the
            // previous list only after addAll has already copied its elements into tabs, so no
            // tabs are lost between steps.
            var typedTabs = getSignatureTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getInitialsTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getTextTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getFullNameTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getTitleTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getDateSignedTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            // Checkbox, list and the later name and company converters take only the payload. They
            // have no status cutoff, so they still return tabs for a completed recipient.
            typedTabs = getCheckboxTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getListTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getFirstNameTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getLastNameTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getEmailAddressTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getCompanyTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            // Radio groups are flattened here. getRadioTabs returns one tab per radio button
            // rather than one per group, so a group holding three radios adds three tabs.
            typedTabs = getRadioTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            // From email through zip, each converter receives status and returns an empty list
            // when it equals the completed status. For a completed recipient these types therefore
            // disappear, while signature, initials, text and the other earlier types are still
            // returned.
            typedTabs = getEmailTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            // typeFlag reaches DSTab.Builder.type only for approve, view and decline tabs. All
            // other converters call type with the tab type alone. A null typeFlag from the caller
            // is passed on unchanged.
            typedTabs = getApproveTabs(envelopeRecipientTabs, status, typeFlag)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getViewTabs(envelopeRecipientTabs, status, typeFlag)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getDeclineTabs(envelopeRecipientTabs, status, typeFlag)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getFormulaTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getEnvelopeIdTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getNoteTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getNumberTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getSignerAttachmentTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getSSNTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }
            typedTabs = getZipTabs(envelopeRecipientTabs, status)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }

            // Tab groups are collected last and are not filtered by status, so they appear even
            // for a completed recipient.
            typedTabs = getTabGroupTabs(envelopeRecipientTabs)
            if (typedTabs.isNotEmpty()) {
                tabs.addAll(typedTabs)
            }

            // The mutable list is returned through the read-only List type. The caller receives
            // the same instance that was filled above.
            return tabs
        }
        // Reached only when envelopeRecipientTabs is null. In that case status and typeFlag have
        // no effect.
        return null
    }

    fun getApproveTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
        typeFlag: Boolean? = false
    ): List<DSTab> {
        // Builds one APPROVE tab per entry of approveTabs. The list is created before the status
        // check so that the early return hands back an empty list rather than null.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            // The comparison is exact string equality with the completed status value. A null
            // status, or any other text, including the same word in different letter case, lets
            // the conversion go ahead.
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }

        // An absent approveTabs collection leaves the list empty. An empty collection does the
        // same, because the loop body never runs.
        envelopeRecipientTabs.approveTabs?.let { approveTabs ->

            for (approve in approveTabs) {

                // documentId and recipientId are passed as given. tabLabel falls back to an empty
                // string and pageNumber to 1 when absent. Example: an approve entry with no
                // pageNumber is placed on page 1, and one with pageNumber 4 is placed on page 4.
                DSTab.Builder().documentId(approve.documentId)
                    .recipientId(approve.recipientId)
                    .type(DSTabType.APPROVE, typeFlag)
                    .tabLabel(approve.tabLabel ?: "")
                    .pageNumber(approve.pageNumber?.toInt() ?: 1)
                    .apply {

                        // Each optional field below reaches the builder only when the payload has
                        // it, so an absent value makes no builder call at all. Numeric fields are
                        // converted with toInt and flag fields with toBoolean. Any exception from
                        // a conversion is not caught here and would end the whole buildTabsFromApi
                        // call.
                        approve.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        approve.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        approve.height?.let {
                            this.height(it.toInt())
                        }
                        approve.width?.let {
                            this.width(it.toInt())
                        }
                        // The anchor settings are copied field by field. A payload that gives an
                        // anchor string without offsets passes only the string and units it has.
                        approve.anchorString?.let {
                            this.anchorString(it)
                        }
                        approve.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        approve.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        approve.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        // The anchor flags are strings parsed with toBoolean, so only "true" in
                        // any letter case gives true. Values such as "yes" or "1" become false.
                        approve.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        approve.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        // Only the first entry of tabGroupLabels is kept, so a tab listed under
                        // groups "g1" and "g2" is linked to "g1" alone. The isNotEmpty check keeps
                        // an empty list from indexing past its end, and in that case no group
                        // label is set.
                        approve.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        // tabLabel was already passed above with an empty-string fallback. This
                        // call passes the label again only when the payload has one.
                        approve.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        approve.tooltip?.let {
                            this.tooltip(it)
                        }
                        // The conditional parent label and value are copied separately, so a
                        // payload that gives only one of them passes only that one.
                        approve.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        approve.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // tabId and errorDetails are assigned on the built DSTab rather than
                        // through the builder. tabId is copied as given. errorDetails becomes the
                        // "code message" text from getErrorString, or null when the payload has no
                        // error details.
                        this.tabId = approve.tabId
                        this.errorDetails = getErrorString(approve.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getViewTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
        typeFlag: Boolean? = false
    ): List<DSTab> {
        // Mirrors the approve conversion for VIEW tabs, with the same completed-status cutoff and
        // typeFlag. It additionally copies the required and requiredRead flags.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.viewTabs?.let { viewTabs ->

            for (view in viewTabs) {

                DSTab.Builder().documentId(view.documentId)
                    .recipientId(view.recipientId)
                    .type(DSTabType.VIEW, typeFlag)
                    .tabLabel(view.tabLabel ?: "")
                    .pageNumber(view.pageNumber?.toInt() ?: 1)
                    .apply {

                        // The calls in this block use the builder as implicit receiver without the
                        // this. prefix. In Kotlin that resolves to the same builder calls that the
                        // other converters make with this.
                        view.xPosition?.let {
                            xPosition(it.toInt())
                        }
                        view.yPosition?.let {
                            yPosition(it.toInt())
                        }
                        view.height?.let {
                            height(it.toInt())
                        }
                        view.width?.let {
                            width(it.toInt())
                        }
                        view.anchorString?.let {
                            anchorString(it)
                        }
                        view.anchorUnits?.let {
                            anchorUnits(it)
                        }
                        view.anchorXOffset?.let {
                            anchorXOffset(it.toInt())
                        }
                        view.anchorYOffset?.let {
                            anchorYOffset(it.toInt())
                        }
                        view.anchorIgnoreIfNotPresent?.let {
                            anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        view.anchorCaseSensitive?.let {
                            anchorCaseSensitive(it.toBoolean())
                        }
                        view.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                tabGroupLabel(it[0])
                            }
                        }
                        // Here the prefix is written out. Inside this apply block, this and the
                        // bare calls above both refer to the same builder.
                        view.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        view.tooltip?.let {
                            tooltip(it)
                        }
                        view.conditionalParentLabel?.let {
                            conditionalParentLabel(it)
                        }
                        view.conditionalParentValue?.let {
                            conditionalParentValue(it)
                        }
                        // Only view tabs pass required to the builder's own required setter. The
                        // text, title, company, checkbox, list and radio converters instead invert
                        // required into optional.
                        view.required?.let {
                            required(it.toBoolean())
                        }
                        // requiredRead is copied only for view tabs. Like the other flags, it is
                        // parsed with toBoolean, and it is left unset when absent.
                        view.requiredRead?.let {
                            requiredRead(it.toBoolean())
                        }
                    }
                    .build().apply {
                        // tabId and errorDetails are set without the this. prefix. As in the
                        // builder block above, they resolve to the built DSTab's own properties.
                        tabId = view.tabId
                        errorDetails = getErrorString(view.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getDeclineTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
        typeFlag: Boolean? = false
    ): List<DSTab> {
        // Follows the same steps as the approve conversion for DECLINE tabs, including the
        // completed-status cutoff and the typeFlag passed to type.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }

        // Both an absent declineTabs collection and an empty one give an empty result.
        envelopeRecipientTabs.declineTabs?.let { declineTabs ->

            for (decline in declineTabs) {

                // Example: a decline entry with pageNumber 3 and no xPosition gets page 3 and
                // makes no xPosition call, so the x position is whatever the builder holds by
                // itself.
                DSTab.Builder().documentId(decline.documentId)
                    .recipientId(decline.recipientId)
                    .type(DSTabType.DECLINE, typeFlag)
                    .tabLabel(decline.tabLabel ?: "")
                    .pageNumber(decline.pageNumber?.toInt() ?: 1)
                    .apply {

                        decline.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        decline.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        decline.height?.let {
                            this.height(it.toInt())
                        }
                        decline.width?.let {
                            this.width(it.toInt())
                        }
                        decline.anchorString?.let {
                            this.anchorString(it)
                        }
                        decline.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        decline.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        decline.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        decline.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        decline.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        decline.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        decline.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        decline.tooltip?.let {
                            this.tooltip(it)
                        }
                        decline.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        decline.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // The identifier and error text are attached after build, the same as in
                        // every other converter in this class.
                        this.tabId = decline.tabId
                        this.errorDetails = getErrorString(decline.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }


        }
        return tabs
    }

    fun getFormulaTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?
    ): List<DSTab> {
        // Handles FORMULA_TAB entries. type is called without typeFlag, and the completed-status
        // cutoff still applies.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        // Formula entries carry the same layout, anchor and condition fields as the other tab
        // types and are copied the same way. Only paymentsAvailable after build is specific to
        // them.
        envelopeRecipientTabs.formulaTabs?.let { formulaTabs ->

            for (formula in formulaTabs) {

                DSTab.Builder().documentId(formula.documentId)
                    .recipientId(formula.recipientId)
                    .type(DSTabType.FORMULA_TAB)
                    .tabLabel(formula.tabLabel ?: "")
                    .pageNumber(formula.pageNumber?.toInt() ?: 1)
                    .apply {

                        formula.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        formula.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        formula.height?.let {
                            this.height(it.toInt())
                        }
                        formula.width?.let {
                            this.width(it.toInt())
                        }
                        formula.anchorString?.let {
                            this.anchorString(it)
                        }
                        formula.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        formula.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        formula.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        formula.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        formula.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        formula.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        formula.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        formula.tooltip?.let {
                            this.tooltip(it)
                        }
                        formula.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        formula.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = formula.tabId
                        // paymentsAvailable records only whether a paymentDetails object is
                        // present. Its contents are not inspected, so any non-null payment details
                        // marks payments as available, and an absent one sets false.
                        this.paymentsAvailable = formula.paymentDetails != null
                        this.errorDetails = getErrorString(formula.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }


        }
        return tabs
    }

    private fun getEnvelopeIdTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?
    ): List<DSTab> {
        // Private, so within this code it runs only through buildTabsFromApi and cannot be called
        // from a subclass. It builds ENVELOPE_ID tabs with the completed-status cutoff and copies
        // no name or value.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        // An absent or empty envelopeIdTabs collection yields an empty list.
        envelopeRecipientTabs.envelopeIdTabs?.let { envelopeIdTabs ->

            for (envelopeId in envelopeIdTabs) {

                // The chain sets identity, type, label and page before the apply block, so those
                // four are always passed, even when the payload leaves them out.
                DSTab.Builder().documentId(envelopeId.documentId)
                    .recipientId(envelopeId.recipientId)
                    .type(DSTabType.ENVELOPE_ID)
                    .tabLabel(envelopeId.tabLabel ?: "")
                    .pageNumber(envelopeId.pageNumber?.toInt() ?: 1)

                    .apply {

                        envelopeId.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        envelopeId.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        envelopeId.height?.let {
                            this.height(it.toInt())
                        }
                        envelopeId.width?.let {
                            this.width(it.toInt())
                        }
                        envelopeId.anchorString?.let {
                            this.anchorString(it)
                        }
                        envelopeId.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        envelopeId.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        envelopeId.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        envelopeId.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        envelopeId.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        envelopeId.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        envelopeId.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        envelopeId.tooltip?.let {
                            this.tooltip(it)
                        }
                        envelopeId.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        envelopeId.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // After build, only the identifier and error text are added. No font or
                        // value data is copied for this type.
                        this.tabId = envelopeId.tabId
                        this.errorDetails = getErrorString(envelopeId.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    /**
     * Joins the error code and the message with a single space. Example: code "E12" and message
     * "Field required" give "E12 Field required". A null payload gives null, which leaves
     * errorDetails null on the tab. A null code or message inside a non-null payload would be
     * written as the text null by the string template.
     */
    private fun getErrorString(errorDetails: ErrorDetailsPayload?): String? {
        if (errorDetails != null) {
            return "${errorDetails.errorCode} ${errorDetails.message}"
        }
        return null;
    }

    private fun getNoteTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?
    ): List<DSTab> {
        // Private, like the envelope id converter. Builds NOTE tabs with the completed-status
        // cutoff and copies no name or value.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        // When noteTabs is absent, the let block is skipped and the empty list is returned.
        envelopeRecipientTabs.noteTabs?.let { noteTabs ->
            for (note in noteTabs) {
                DSTab.Builder().documentId(note.documentId)
                    .recipientId(note.recipientId)
                    .type(DSTabType.NOTE)
                    .tabLabel(note.tabLabel ?: "")
                    .pageNumber(note.pageNumber?.toInt() ?: 1)

                    .apply {

                        note.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        note.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        note.height?.let {
                            this.height(it.toInt())
                        }
                        note.width?.let {
                            this.width(it.toInt())
                        }
                        note.anchorString?.let {
                            this.anchorString(it)
                        }
                        note.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        note.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        note.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        note.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        note.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        note.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        note.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        note.tooltip?.let {
                            this.tooltip(it)
                        }
                        note.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        note.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = note.tabId
                        this.errorDetails = getErrorString(note.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    private fun getNumberTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?
    ): List<DSTab> {
        // Private. NUMBER tabs also pass name, defaulting to an empty string, before the label and
        // page number. The entry's value is not copied.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.numberTabs?.let { numberTabs ->
            for (number in numberTabs) {
                // name is set before tabLabel here, while some converters set it after. Each field
                // gets its own builder call either way.
                DSTab.Builder().documentId(number.documentId)
                    .recipientId(number.recipientId)
                    .type(DSTabType.NUMBER)
                    .name(number.name ?: "")
                    .tabLabel(number.tabLabel ?: "")
                    .pageNumber(number.pageNumber?.toInt() ?: 1)

                    .apply {

                        number.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        number.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        number.height?.let {
                            this.height(it.toInt())
                        }
                        number.width?.let {
                            this.width(it.toInt())
                        }
                        number.anchorString?.let {
                            this.anchorString(it)
                        }
                        number.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        number.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        number.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        number.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        number.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        number.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        number.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        number.tooltip?.let {
                            this.tooltip(it)
                        }
                        number.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        number.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }

                    }
                    .build().apply {
                        this.tabId = number.tabId
                        this.errorDetails = getErrorString(number.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getSignerAttachmentTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
    ): List<DSTab> {
        // SIGNER_ATTACHMENT tabs pass name with an empty-string fallback and apply the
        // completed-status cutoff. No value is copied.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.signerAttachmentTabs?.let { signerAttachmentTabs ->

            for (signerAttachment in signerAttachmentTabs) {

                // Example: an attachment entry with neither name nor tabLabel still reaches the
                // builder with two empty strings and page 1.
                DSTab.Builder().documentId(signerAttachment.documentId)
                    .recipientId(signerAttachment.recipientId)
                    .type(DSTabType.SIGNER_ATTACHMENT)
                    .tabLabel(signerAttachment.tabLabel ?: "")
                    .name(signerAttachment.name ?: "")
                    .pageNumber(signerAttachment.pageNumber?.toInt() ?: 1)
                    .apply {

                        signerAttachment.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        signerAttachment.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        signerAttachment.height?.let {
                            this.height(it.toInt())
                        }
                        signerAttachment.width?.let {
                            this.width(it.toInt())
                        }
                        signerAttachment.anchorString?.let {
                            this.anchorString(it)
                        }
                        signerAttachment.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        signerAttachment.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        signerAttachment.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        signerAttachment.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        signerAttachment.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        signerAttachment.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        signerAttachment.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        signerAttachment.tooltip?.let {
                            this.tooltip(it)
                        }
                        signerAttachment.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        signerAttachment.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = signerAttachment.tabId
                        this.errorDetails = getErrorString(signerAttachment.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getSSNTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
    ): List<DSTab> {
        // SSN tabs apply the completed-status cutoff and copy only identity, layout, anchor and
        // condition data. No name or value is passed.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.ssnTabs?.let { ssnTabs ->
            for (ssn in ssnTabs) {
                // Apart from the SSN type, this chain matches the note and zip conversions field
                // for field.
                DSTab.Builder().documentId(ssn.documentId)
                    .recipientId(ssn.recipientId)
                    .type(DSTabType.SSN)
                    .tabLabel(ssn.tabLabel ?: "")
                    .pageNumber(ssn.pageNumber?.toInt() ?: 1)

                    .apply {

                        ssn.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        ssn.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        ssn.height?.let {
                            this.height(it.toInt())
                        }
                        ssn.width?.let {
                            this.width(it.toInt())
                        }
                        ssn.anchorString?.let {
                            this.anchorString(it)
                        }
                        ssn.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        ssn.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        ssn.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        ssn.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        ssn.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        ssn.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        ssn.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        ssn.tooltip?.let {
                            this.tooltip(it)
                        }
                        ssn.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        ssn.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = ssn.tabId
                        this.errorDetails = getErrorString(ssn.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getTabGroupTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // Tab groups ignore status and set no tabLabel. Group-specific settings are copied in the
        // block below instead.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.tabGroups?.let { tabGroupTabs ->
            for (tabGroup in tabGroupTabs) {
                // The TAB_GROUP type is set without typeFlag, and only document, recipient and
                // page are chained before the apply block.
                DSTab.Builder().documentId(tabGroup.documentId)
                    .recipientId(tabGroup.recipientId)
                    .type(DSTabType.TAB_GROUP)
                    .pageNumber(tabGroup.pageNumber?.toInt() ?: 1)

                    .apply {

                        tabGroup.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        tabGroup.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        tabGroup.height?.let {
                            this.height(it.toInt())
                        }
                        tabGroup.width?.let {
                            this.width(it.toInt())
                        }
                        tabGroup.anchorString?.let {
                            this.anchorString(it)
                        }
                        tabGroup.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        tabGroup.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        tabGroup.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        tabGroup.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        tabGroup.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        // A tab group can itself carry tabGroupLabels. As with other tabs, only
                        // the first entry is kept.
                        tabGroup.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        // groupLabel, groupRule, minimumRequired, maximumAllowed and
                        // validationMessage are copied only for tab groups. The two counts go
                        // through toInt, so minimumRequired 1 and maximumAllowed 3 reach the
                        // builder as the integers 1 and 3.
                        tabGroup.groupLabel?.let {
                            this.groupLabel(it)
                        }
                        tabGroup.groupRule?.let {
                            this.groupRule(it)
                        }
                        tabGroup.minimumRequired?.let {
                            this.minimumRequired(it.toInt())
                        }
                        tabGroup.maximumAllowed?.let {
                            this.maximumAllowed(it.toInt())
                        }
                        tabGroup.tooltip?.let {
                            this.tooltip(it)
                        }
                        // validationMessage is copied only for tab groups, and only when present.
                        tabGroup.validationMessage?.let {
                            this.validationMessage(it)
                        }
                        tabGroup.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        tabGroup.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // The group's own tabId and error text are attached after build, the same
                        // as for single tabs.
                        this.tabId = tabGroup.tabId
                        this.errorDetails = getErrorString(tabGroup.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getZipTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
    ): List<DSTab> {
        // ZIP tabs apply the completed-status cutoff and otherwise copy the shared identity,
        // layout, anchor and condition fields.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.zipTabs?.let { zipTabs ->
            for (zip in zipTabs) {
                DSTab.Builder().documentId(zip.documentId)
                    .recipientId(zip.recipientId)
                    .type(DSTabType.ZIP)
                    .tabLabel(zip.tabLabel ?: "")
                    .pageNumber(zip.pageNumber?.toInt() ?: 1)

                    .apply {

                        zip.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        zip.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        zip.height?.let {
                            this.height(it.toInt())
                        }
                        zip.width?.let {
                            this.width(it.toInt())
                        }
                        zip.anchorString?.let {
                            this.anchorString(it)
                        }
                        zip.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        zip.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        zip.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        zip.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        zip.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        zip.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        zip.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        zip.tooltip?.let {
                            this.tooltip(it)
                        }
                        zip.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        zip.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // No value or name is copied for zip tabs. The built tab gets only its id
                        // and error text here.
                        this.tabId = zip.tabId
                        this.errorDetails = getErrorString(zip.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    private fun getEmailTabs(
        envelopeRecipientTabs: RecipientTabs,
        status: String?,
    ): List<DSTab> {
        // Private. EMAIL tabs apply the completed-status cutoff and pass name and value, each
        // falling back to an empty string.
        val tabs = mutableListOf<DSTab>()
        status?.let {
            if (it == RecipientStatus.COMPLETED.recipientStatus) {
                return tabs
            }
        }
        envelopeRecipientTabs.emailTabs?.let { emailTabs ->
            for (email in emailTabs) {
                // value is the only prefilled content passed for this type. An entry without a
                // value is built with an empty string rather than left unset.
                DSTab.Builder().documentId(email.documentId)
                    .recipientId(email.recipientId)
                    .type(DSTabType.EMAIL)
                    .name(email.name ?: "")
                    .tabLabel(email.tabLabel ?: "")
                    .pageNumber(email.pageNumber?.toInt() ?: 1)
                    .value(email.value ?: "")
                    .apply {

                        email.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        email.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        email.height?.let {
                            this.height(it.toInt())
                        }
                        email.width?.let {
                            this.width(it.toInt())
                        }
                        email.anchorString?.let {
                            this.anchorString(it)
                        }
                        email.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        email.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        email.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        email.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        email.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        email.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        email.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        email.tooltip?.let {
                            this.tooltip(it)
                        }
                        email.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        email.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = email.tabId
                        this.errorDetails = getErrorString(email.errorDetails)
                    }.let { dstab ->
                        tabs.add(dstab)
                    }
            }
        }
        return tabs
    }

    fun getRadioTabs(envelopeRecipientTabs: RecipientTabs): List<DSTab> {
        // Radio tabs have no status cutoff, so they are returned for a completed recipient as
        // well.
        val tabs = mutableListOf<DSTab>()
        // The outer loop walks the groups and the inner loop walks each group's radios. A group
        // whose radios list is absent contributes no tabs.
        envelopeRecipientTabs.radioGroupTabs?.let { radioGroup ->
            for (radiogroups in radioGroup) {
                radiogroups.radios?.let { radio ->
                    for (radios in radio) {
                        // documentId, recipientId and groupName come from the group, while name,
                        // page, locked state and selection come from the individual radio. Height
                        // and width are fixed at 0, and no size is read from the payload. selected
                        // is passed as a string defaulting to "false", so an unselected radio and
                        // one without a selected field give the same value. optional is the
                        // inverse of required: "true" gives false, "false" gives true, and an
                        // absent required gives false.
                        DSTab.Builder().documentId(radiogroups.documentId)
                            .recipientId(radiogroups.recipientId)
                            .type(DSTabType.RADIO)
                            .height(0)
                            .width(0)
                            .name(radios.name ?: "")
                            .pageNumber(radios.pageNumber?.toInt() ?: 1)
                            .locked(radios.locked?.toBoolean() ?: false)
                            .groupName(radiogroups.groupName ?: "")
                            .value(radios.selected ?: "false")
                            .optional(radios.required?.let { !it.toBoolean() } ?: false)
                            .apply {
                                // Only position and anchor settings are read from the radio
                                // itself. No tab label or tab group label is set for radios.
                                radios.xPosition?.let {
                                    this.xPosition(it.toInt())
                                }
                                radios.yPosition?.let {
                                    this.yPosition(it.toInt())
                                }
                                radios.anchorString?.let {
                                    this.anchorString(it)
                                }
                                radios.anchorUnits?.let {
                                    this.anchorUnits(it)
                                }
                                radios.anchorXOffset?.let {
                                    this.anchorXOffset(it.toInt())
                                }
                                radios.anchorYOffset?.let {
                                    this.anchorYOffset(it.toInt())
                                }
                                radios.anchorIgnoreIfNotPresent?.let {
                                    this.anchorIgnoreIfNotPresent(it.toBoolean())
                                }
                                radios.anchorCaseSensitive?.let {
                                    this.anchorCaseSensitive(it.toBoolean())
                                }
                                // tooltip and the conditional parent fields come from the group,
                                // so every radio in one group shares them.
                                radiogroups.tooltip?.let {
                                    this.tooltip(it)
                                }
                                radiogroups.conditionalParentLabel?.let {
                                    this.conditionalParentLabel(it)
                                }
                                radiogroups.conditionalParentValue?.let {
                                    this.conditionalParentValue(it)
                                }
                            }
                            .build().apply {
                                // tabId and errorDetails come from the radio rather than the
                                // group, so each radio keeps its own identifier and error text.
                                this.tabId = radios.tabId
                                this.errorDetails = getErrorString(radios.errorDetails)
                            }.let { dsTab ->
                                tabs.add(dsTab)
                            }
                    }

                }
            }

        }
        return tabs;
    }

    fun getListTabs(envelopeRecipientTabs: RecipientTabs): List<DSTab> {
        // List tabs have no status cutoff. Each list entry becomes one LIST tab carrying its
        // converted items.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.listTabs?.let { listTabs ->
            for (list in listTabs) {
                DSTab.Builder().documentId(list.documentId)
                    .recipientId(list.recipientId)
                    .type(DSTabType.LIST)
                    .tabLabel(list.tabLabel ?: "")
                    .pageNumber(list.pageNumber?.toInt() ?: 1)

                    .apply {
                        // list.tabId and list.listItems are passed without a null fallback because
                        // getTabListItems requires non-null values. The optional, locked and value
                        // calls are chained on what listItems returns, and the inner apply then
                        // fills layout fields on that same object. Example: a list whose required
                        // is "false" becomes optional, and one with no value gets an empty string.
                        this.listItems(
                            getTabListItems(
                                list.tabId,
                                list.listItems
                            )
                        )
                            .optional(list.required?.let { !it.toBoolean() } ?: false)
                            .locked(list.locked?.toBoolean() ?: false)
                            .value(list.value ?: "")
                            .apply {

                                list.xPosition?.let {
                                    this.xPosition(it.toInt())
                                }
                                list.yPosition?.let {
                                    this.yPosition(it.toInt())
                                }
                                list.height?.let {
                                    this.height(it.toInt())
                                }
                                list.width?.let {
                                    this.width(it.toInt())
                                }
                                list.anchorString?.let {
                                    this.anchorString(it)
                                }
                                list.anchorUnits?.let {
                                    this.anchorUnits(it)
                                }
                                list.anchorXOffset?.let {
                                    this.anchorXOffset(it.toInt())
                                }
                                list.anchorYOffset?.let {
                                    this.anchorYOffset(it.toInt())
                                }
                                list.anchorIgnoreIfNotPresent?.let {
                                    this.anchorIgnoreIfNotPresent(it.toBoolean())
                                }
                                list.anchorCaseSensitive?.let {
                                    this.anchorCaseSensitive(it.toBoolean())
                                }
                                // Even inside the nested apply, this still refers to the object
                                // returned by the chain above, so the shared fields are copied the
                                // same way as in the other converters.
                                list.tabGroupLabels?.let {
                                    if (it.isNotEmpty()) {
                                        this.tabGroupLabel(it[0])
                                    }
                                }
                                list.tabLabel?.let {
                                    this.tabLabel(it)
                                }
                                list.tooltip?.let {
                                    this.tooltip(it)
                                }
                                list.conditionalParentLabel?.let {
                                    this.conditionalParentLabel(it)
                                }
                                list.conditionalParentValue?.let {
                                    this.conditionalParentValue(it)
                                }
                            }
                    }
                    .build().apply {
                        // tabId is assigned again after build. It is the same value that was given
                        // to each list item through getTabListItems.
                        this.tabId = list.tabId
                        this.errorDetails = getErrorString(list.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }


    fun getFirstNameTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // FIRST_NAME tabs have no status cutoff and pass name and value, each falling back to an
        // empty string.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.firstNameTabs?.let { firstNameTabs ->
            for (firstName in firstNameTabs) {
                DSTab.Builder().documentId(firstName.documentId)
                    .recipientId(firstName.recipientId)
                    .type(DSTabType.FIRST_NAME)
                    .name(firstName.name ?: "")
                    .tabLabel(firstName.tabLabel ?: "")
                    .pageNumber(firstName.pageNumber?.toInt() ?: 1)
                    .value(firstName.value ?: "")

                    .apply {
                        firstName.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        firstName.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        firstName.height?.let {
                            this.height(it.toInt())
                        }
                        firstName.width?.let {
                            this.width(it.toInt())
                        }
                        firstName.anchorString?.let {
                            this.anchorString(it)
                        }
                        firstName.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        firstName.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        firstName.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        firstName.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        firstName.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        firstName.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        firstName.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        firstName.tooltip?.let {
                            this.tooltip(it)
                        }
                        firstName.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        firstName.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }

                    }.build().apply {
                        // Only the id and error text are added after build. No optional or locked
                        // flag is passed for this type.
                        this.tabId = firstName.tabId
                        this.errorDetails = getErrorString(firstName.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }


    fun getLastNameTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // LAST_NAME tabs are converted exactly like first-name tabs apart from the type.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.lastNameTabs?.let { lastNameTabs ->
            for (lastName in lastNameTabs) {
                DSTab.Builder().documentId(lastName.documentId)
                    .recipientId(lastName.recipientId)
                    .type(DSTabType.LAST_NAME)
                    .name(lastName.name ?: "")
                    .tabLabel(lastName.tabLabel ?: "")
                    .pageNumber(lastName.pageNumber?.toInt() ?: 1)
                    .value(lastName.value ?: "")
                    .apply {

                        lastName.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        lastName.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        lastName.height?.let {
                            this.height(it.toInt())
                        }
                        lastName.width?.let {
                            this.width(it.toInt())
                        }
                        lastName.anchorString?.let {
                            this.anchorString(it)
                        }
                        lastName.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        lastName.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        lastName.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        lastName.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        lastName.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        lastName.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        lastName.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        lastName.tooltip?.let {
                            this.tooltip(it)
                        }
                        lastName.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        lastName.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }

                    }
                    .build().apply {
                        this.tabId = lastName.tabId
                        this.errorDetails = getErrorString(lastName.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }


    fun getEmailAddressTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // EMAIL_ADDRESS tabs follow the first-name pattern. Unlike the email converter, this one
        // has no completed-status cutoff.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.emailAddressTabs?.let { emailAddressTabs ->
            for (emailAddress in emailAddressTabs) {
                DSTab.Builder().documentId(emailAddress.documentId)
                    .recipientId(emailAddress.recipientId)
                    .type(DSTabType.EMAIL_ADDRESS)
                    .name(emailAddress.name ?: "")
                    .tabLabel(emailAddress.tabLabel ?: "")
                    .pageNumber(emailAddress.pageNumber?.toInt() ?: 1)
                    .value(emailAddress.value ?: "")
                    .apply {

                        emailAddress.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        emailAddress.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        emailAddress.height?.let {
                            this.height(it.toInt())
                        }
                        emailAddress.width?.let {
                            this.width(it.toInt())
                        }
                        emailAddress.anchorString?.let {
                            this.anchorString(it)
                        }
                        emailAddress.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        emailAddress.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        emailAddress.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        emailAddress.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        emailAddress.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        emailAddress.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        emailAddress.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        emailAddress.tooltip?.let {
                            this.tooltip(it)
                        }
                        emailAddress.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        emailAddress.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }

                    }
                    .build().apply {
                        this.tabId = emailAddress.tabId
                        this.errorDetails = getErrorString(emailAddress.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getCompanyTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // COMPANY tabs invert required into optional, default locked to false and value to an
        // empty string, and also copy concealValueOnDocument.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.companyTabs?.let { companyTabs ->
            for (company in companyTabs) {
                DSTab.Builder().documentId(company.documentId)
                    .recipientId(company.recipientId)
                    .type(DSTabType.COMPANY)
                    .tabLabel(company.tabLabel ?: "")
                    .name(company.name ?: "")
                    .pageNumber(company.pageNumber?.toInt() ?: 1)
                    .optional(company.required?.let { !it.toBoolean() } ?: false)
                    .locked(company.locked?.toBoolean() ?: false)
                    .value(company.value ?: "")
                    .apply {

                        company.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        company.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        company.height?.let {
                            this.height(it.toInt())
                        }
                        company.width?.let {
                            this.width(it.toInt())
                        }
                        company.anchorString?.let {
                            this.anchorString(it)
                        }
                        company.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        company.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        company.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        company.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        company.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        company.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        company.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        company.tooltip?.let {
                            this.tooltip(it)
                        }
                        company.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        company.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                        // concealValueOnDocument is copied only for company, title and text tabs,
                        // and only when present. It is parsed with toBoolean.
                        company.concealValueOnDocument?.let {
                            this.concealValueOnDocument(it.toBoolean())
                        }

                    }
                    .build().apply {
                        this.tabId = company.tabId
                        this.errorDetails = getErrorString(company.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getDateSignedTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // DATE_SIGNED tabs pass name and value with empty-string fallbacks, and after build they
        // also receive the font settings.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.dateSignedTabs?.let { dateSignedTabs ->
            for (dateSigned in dateSignedTabs) {
                DSTab.Builder().documentId(dateSigned.documentId)
                    .recipientId(dateSigned.recipientId)
                    .type(DSTabType.DATE_SIGNED)
                    .tabLabel(dateSigned.tabLabel ?: "")
                    .name(dateSigned.name ?: "")
                    .pageNumber(dateSigned.pageNumber?.toInt() ?: 1)
                    .value(dateSigned.value ?: "")
                    .apply {

                        dateSigned.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        dateSigned.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        dateSigned.height?.let {
                            this.height(it.toInt())
                        }
                        dateSigned.width?.let {
                            this.width(it.toInt())
                        }
                        dateSigned.anchorString?.let {
                            this.anchorString(it)
                        }
                        dateSigned.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        dateSigned.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        dateSigned.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        dateSigned.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        dateSigned.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        dateSigned.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        dateSigned.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        dateSigned.tooltip?.let {
                            this.tooltip(it)
                        }
                        dateSigned.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        dateSigned.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        // font, fontColor and fontSize are copied as given, null included. They
                        // are set only for date-signed and text tabs.
                        this.tabId = dateSigned.tabId
                        this.font = dateSigned.font
                        this.fontColor = dateSigned.fontColor
                        this.fontSize = dateSigned.fontSize
                        this.errorDetails = getErrorString(dateSigned.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getTitleTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // TITLE tabs get the same optional, locked, value and conceal handling as company tabs. No
        // font or length settings are assigned after build.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.titleTabs?.let { titleTabs ->
            for (title in titleTabs) {
                DSTab.Builder().documentId(title.documentId)
                    .recipientId(title.recipientId)
                    .type(DSTabType.TITLE)
                    .tabLabel(title.tabLabel ?: "")
                    .name(title.name ?: "")
                    .pageNumber(title.pageNumber?.toInt() ?: 1)
                    .optional(title.required?.let { !it.toBoolean() } ?: false)
                    .locked(title.locked?.toBoolean() ?: false)
                    .value(title.value ?: "")
                    .apply {
                        title.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        title.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        title.height?.let {
                            this.height(it.toInt())
                        }
                        title.width?.let {
                            this.width(it.toInt())
                        }
                        title.anchorString?.let {
                            this.anchorString(it)
                        }
                        title.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        title.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        title.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        title.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        title.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        title.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        title.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        title.tooltip?.let {
                            this.tooltip(it)
                        }
                        title.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        title.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                        title.concealValueOnDocument?.let {
                            this.concealValueOnDocument(it.toBoolean())
                        }
                    }
                    .build().apply {
                        this.tabId = title.tabId
                        this.errorDetails = getErrorString(title.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getFullNameTabs(
        envelopeRecipientTabs: RecipientTabs
    ): List<DSTab> {
        // FULL_NAME tabs pass name and value with empty-string fallbacks and have no status
        // cutoff.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.fullNameTabs?.let { fullNameTabs ->
            for (fullName in fullNameTabs) {
                DSTab.Builder().documentId(fullName.documentId)
                    .recipientId(fullName.recipientId)
                    .type(DSTabType.FULL_NAME)
                    .tabLabel(fullName.tabLabel ?: "")
                    .name(fullName.name ?: "")
                    .pageNumber(fullName.pageNumber?.toInt() ?: 1)
                    .value(fullName.value ?: "")
                    .apply {

                        fullName.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        fullName.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        fullName.height?.let {
                            this.height(it.toInt())
                        }
                        fullName.width?.let {
                            this.width(it.toInt())
                        }
                        fullName.anchorString?.let {
                            this.anchorString(it)
                        }
                        fullName.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        fullName.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        fullName.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        // This call uses the builder as implicit receiver without this., which in
                        // Kotlin reaches the same builder method as the prefixed calls around it.
                        fullName.anchorIgnoreIfNotPresent?.let {
                            anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        fullName.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        fullName.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        fullName.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        fullName.tooltip?.let {
                            this.tooltip(it)
                        }
                        fullName.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        fullName.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = fullName.tabId
                        this.errorDetails = getErrorString(fullName.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getTextTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // TEXT tabs carry the most settings among these converters: optional from required,
        // locked, value, concealValueOnDocument, and after build maxLength, disableAutoSize and
        // the font settings.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.textTabs?.let { textTabs ->
            for (text in textTabs) {
                DSTab.Builder().documentId(text.documentId)
                    .recipientId(text.recipientId)
                    .type(DSTabType.TEXT)
                    .tabLabel(text.tabLabel ?: "")
                    .name(text.name ?: "")
                    .pageNumber(text.pageNumber?.toInt() ?: 1)
                    .optional(text.required?.let { !it.toBoolean() } ?: false)
                    .locked(text.locked?.toBoolean() ?: false)
                    .value(text.value ?: "")
                    .apply {

                        text.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        text.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        text.height?.let {
                            this.height(it.toInt())
                        }
                        text.width?.let {
                            this.width(it.toInt())
                        }
                        text.anchorString?.let {
                            this.anchorString(it)
                        }
                        text.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        text.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        text.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        text.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        text.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        text.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        text.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        text.tooltip?.let {
                            this.tooltip(it)
                        }
                        text.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        text.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                        text.concealValueOnDocument?.let {
                            this.concealValueOnDocument(it.toBoolean())
                        }
                    }
                    .build().apply {
                        // maxLength and disableAutoSize stay null when absent, because the
                        // safe-call chain yields null instead of a default. Example: maxLength 40
                        // becomes the Int 40, and a missing disableAutoSize leaves the property
                        // null.
                        this.tabId = text.tabId
                        this.maxLength = text.maxLength?.toInt()
                        this.disableAutoSize = text.disableAutoSize?.toBoolean()
                        this.font = text.font
                        this.fontColor = text.fontColor
                        this.fontSize = text.fontSize
                        // The error text is assigned last. Its position among these assignments
                        // does not matter, because each one sets a different property.
                        this.errorDetails = getErrorString(text.errorDetails)

                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getInitialsTabs(
        envelopeRecipientTabs: RecipientTabs
    ): List<DSTab> {
        // INITIALS tabs read the payload's optional flag directly rather than inverting required,
        // so a missing optional gives false. Example: optional "true" marks the tab optional.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.initialsTabs?.let { initialsTabs ->

            for (initials in initialsTabs) {

                DSTab.Builder().documentId(initials.documentId)
                    .recipientId(initials.recipientId)
                    .type(DSTabType.INITIALS)
                    .tabLabel(initials.tabLabel ?: "")
                    .name(initials.name ?: "")
                    .pageNumber(initials.pageNumber?.toInt() ?: 1)
                    .optional(initials.optional?.toBoolean() ?: false)
                    .apply {

                        initials.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        initials.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        initials.height?.let {
                            this.height(it.toInt())
                        }
                        initials.width?.let {
                            this.width(it.toInt())
                        }
                        initials.anchorString?.let {
                            this.anchorString(it)
                        }
                        initials.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        initials.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        initials.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        initials.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        initials.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        initials.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        initials.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        initials.tooltip?.let {
                            this.tooltip(it)
                        }
                        initials.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        initials.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }
                    .build().apply {
                        this.tabId = initials.tabId
                        // scaleValue is converted to Float and stays null when absent. Only
                        // initials and signature tabs set it.
                        this.scaleValue = initials.scaleValue?.toFloat()
                        this.errorDetails = getErrorString(initials.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getCheckboxTabs(
        envelopeRecipientTabs: RecipientTabs,
    ): List<DSTab> {
        // CHECKBOX tabs pass the selected state as value text, defaulting to "false". optional is
        // the inverse of required, and locked defaults to false.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.checkboxTabs?.let { checkboxTabs ->
            for (checkbox in checkboxTabs) {
                DSTab.Builder().documentId(checkbox.documentId)
                    .recipientId(checkbox.recipientId)
                    .type(DSTabType.CHECKBOX)
                    .tabLabel(checkbox.tabLabel ?: "")
                    .name(checkbox.name ?: "")
                    .pageNumber(checkbox.pageNumber?.toInt() ?: 1)
                    .optional(checkbox.required?.let { !it.toBoolean() } ?: false)
                    .locked(checkbox.locked?.toBoolean() ?: false)
                    .value(checkbox.selected ?: "false")
                    .apply {

                        checkbox.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        checkbox.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        checkbox.height?.let {
                            this.height(it.toInt())
                        }
                        checkbox.width?.let {
                            this.width(it.toInt())
                        }
                        checkbox.anchorString?.let {
                            this.anchorString(it)
                        }
                        checkbox.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        checkbox.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        checkbox.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        checkbox.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        checkbox.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        checkbox.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        checkbox.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        checkbox.tooltip?.let {
                            this.tooltip(it)
                        }
                        checkbox.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        checkbox.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }
                    }.build().apply {
                        this.tabId = checkbox.tabId
                        this.errorDetails = getErrorString(checkbox.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }
        return tabs
    }

    fun getSignatureTabs(
        envelopeRecipientTabs: RecipientTabs
    ): List<DSTab> {
        // Signature tabs have no status cutoff. They take optional directly from the payload, as
        // initials do, and they also carry a stamp type and a scale value.
        val tabs = mutableListOf<DSTab>()
        envelopeRecipientTabs.signatureTabs?.let { signatureTabs ->

            for (signature in signatureTabs) {

                // The stamp type is resolved before the builder chain and assigned after build.
                // The payload string is upper-cased with Locale.ENGLISH so that matching the enum
                // constant names does not depend on the device locale. Example: "signature"
                // becomes SIGNATURE. An absent stampType falls back to DSStampType.SIGNATURE. A
                // string that matches no constant makes valueOf throw IllegalArgumentException,
                // which is not caught here.
                val dsStampType: DSStampType = signature.stampType?.let {
                    DSStampType.valueOf(it.uppercase(Locale.ENGLISH))
                } ?: DSStampType.SIGNATURE

                DSTab.Builder().documentId(signature.documentId)
                    .recipientId(signature.recipientId)
                    .type(DSTabType.SIGNATURE)
                    .tabLabel(signature.tabLabel ?: "")
                    .name(signature.name ?: "")
                    .pageNumber(signature.pageNumber?.toInt() ?: 1)
                    .optional(signature.optional?.toBoolean() ?: false)
                    .apply {
                        signature.xPosition?.let {
                            this.xPosition(it.toInt())
                        }
                        signature.yPosition?.let {
                            this.yPosition(it.toInt())
                        }
                        signature.height?.let {
                            this.height(it.toInt())
                        }
                        signature.width?.let {
                            this.width(it.toInt())
                        }
                        signature.anchorString?.let {
                            this.anchorString(it)
                        }
                        signature.anchorUnits?.let {
                            this.anchorUnits(it)
                        }
                        signature.anchorXOffset?.let {
                            this.anchorXOffset(it.toInt())
                        }
                        signature.anchorYOffset?.let {
                            this.anchorYOffset(it.toInt())
                        }
                        signature.anchorIgnoreIfNotPresent?.let {
                            this.anchorIgnoreIfNotPresent(it.toBoolean())
                        }
                        signature.anchorCaseSensitive?.let {
                            this.anchorCaseSensitive(it.toBoolean())
                        }
                        signature.tabGroupLabels?.let {
                            if (it.isNotEmpty()) {
                                this.tabGroupLabel(it[0])
                            }
                        }
                        signature.tabLabel?.let {
                            this.tabLabel(it)
                        }
                        signature.tooltip?.let {
                            this.tooltip(it)
                        }
                        signature.conditionalParentLabel?.let {
                            this.conditionalParentLabel(it)
                        }
                        signature.conditionalParentValue?.let {
                            this.conditionalParentValue(it)
                        }

                    }.build().apply {
                        // The resolved stamp type is stored in the built tab's DSStampType
                        // property, and scaleValue becomes a Float or stays null when absent.
                        this.tabId = signature.tabId
                        this.DSStampType = dsStampType
                        this.scaleValue = signature.scaleValue?.toFloat()
                        this.errorDetails = getErrorString(signature.errorDetails)
                    }.let { dsTab ->
                        tabs.add(dsTab)
                    }
            }
        }

        return tabs;
    }

    /**
     * Builds a new ArrayList with one DSTabListItem per payload item, in payload order, each
     * carrying the owning tab's id. An empty payload list gives an empty ArrayList.
     */
    private fun getTabListItems(
        tabId: String,
        listItems: List<ListItemPayload>
    ) = ArrayList<DSTabListItem>().apply {
        // text and value are passed as given, and selected defaults to false when absent. Example:
        // items A with selected "true" and B with no selected field give two entries, the first
        // selected and the second not.
        listItems.forEach {
            this.add(
                DSTabListItem(
                    tabId,
                    it.text,
                    it.value,
                    it.selected?.toBoolean() ?: false
                )
            )
        }
    }
}
