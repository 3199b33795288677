/*
 * Collects prefilled tabs by kind: radio tabs are nested groups of PrefilledRadioTabsModel, other
 * kinds flat PrefilledTabModel lists. Each list is nullable but has no default, so every one must
 * be passed.
 */
package com.dalvoza.envelope.domain.models

data class PrefilledTabsModel(
    var checkboxTabs: List<PrefilledTabModel>?,
    var radioGroupTabs: List<PrefilledRadioTabsModel>?,
    var textTabs: List<PrefilledTabModel>?,
    var dateTabs: List<PrefilledTabModel>?,
    var tabGroups: List<PrefilledTabModel>?
){
    override fun toString(): String {
        return "PrefilledTabsModel(checkboxTabs=$checkboxTabs, radioGroupTabs=$radioGroupTabs, textTabs=$textTabs, dateTabs=$dateTabs, tabGroups=$tabGroups)"
    }
}
