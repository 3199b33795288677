/*
 * One prefilled radio group within a document, holding its radio tabs.
 */
package com.dalvoza.envelope.domain.models

/**
 * Java also gets constructors omitting tabType, or both groupName and tabType.
 */
data class PrefilledRadioTabsModel @JvmOverloads constructor(
    var documentId: String?,
    var groupName: String? = null,
    var radios: List<PrefilledTabModel>?,
    var tabType: String = "radiogroup"
) {
    override fun toString(): String {
        return "PrefilledRadioTabsModel(documentId=$documentId, groupName=$groupName, radios=$radios, tabType=$tabType)"
    }
}
