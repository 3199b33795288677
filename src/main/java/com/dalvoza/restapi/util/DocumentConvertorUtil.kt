/*
 * Translates between the app's Tab objects and the prefilled-tab API models in both directions,
 * and copies tab lists. buildTabsFromApi expands each typed list of the API model into TempTab
 * instances flagged as prefilled. buildDocumentTabsModel sorts Tabs by type into per-type model
 * lists and collects radio tabs into groups keyed by group name plus document id. The private
 * build*Tabs methods start from buildTab and the private build*TabModel methods start from
 * buildPrefilledTabModel, then add the fields their type needs. The class holds no state, so its
 * public methods can be called in any order.
 */
package com.dalvoza.restapi.util

import android.graphics.PointF
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempTab
import com.dalvoza.envelope.domain.models.DocumentTabsModel
import com.dalvoza.envelope.domain.models.PrefilledRadioTabsModel
import com.dalvoza.envelope.domain.models.PrefilledTabModel
import com.dalvoza.envelope.domain.models.PrefilledTabsModel

class DocumentConvertorUtil {

    private fun buildCheckBoxTabModel(tab: Tab): PrefilledTabModel {
        return buildPrefilledTabModel(tab).apply {
            // The checkbox value travels in name, and buildTab reads name back as the tab value
            // when converting the other way.
            name = tab.value ?: ""
            tab.tabGroupLabels?.let { tabGroupLabels = it.toList() }
        }
    }

    private fun buildCheckboxTabs(tabsModel: PrefilledTabsModel): List<Tab> {
        // A missing checkbox list gives an empty list. value then holds the selected flag as the
        // text "true" or "false", replacing the name that buildTab copied.
        return tabsModel.checkboxTabs ?.map { tabModel ->
            buildTab(tabModel, Tab.Type.Checkbox).apply {
                value = tabModel.selected.toString()
                isSelected = tabModel.selected
                tabModel.tabGroupLabels?.let { tabGroupLabels = it.toTypedArray() }
            }
        } ?: ArrayList()
    }

    private fun buildDateTabs(tabsModel: PrefilledTabsModel): List<Tab> {
        return tabsModel.dateTabs ?.map { tabModel ->
            buildTab(tabModel, Tab.Type.Date).apply {
                // Replaces the name-based value set by buildTab, and a null value becomes empty.
                value = tabModel.value ?: ""
                maxLength = tabModel.maxLength
            }
        } ?: ArrayList()
    }

    /**
     * Fills the fields every type shares. Coordinates are truncated to Int, so an x of 12.7
     * becomes 12, and documentId becomes text, which buildTab turns back into a number with toInt.
     * Every model starts as "prefilltab", and buildTabGroupTabModel replaces that marker.
     */
    private fun buildPrefilledTabModel(tab: Tab): PrefilledTabModel {
        return PrefilledTabModel(
            tabId = tab.tabId,
            tabLabel = tab.tabLabel,
            documentId = tab.documentId.toString(),
            pageNumber = tab.pageNumber,
            required = tab.isRequired,
            locked = tab.isLocked,
            selected = tab.isSelected,
            xPosition = tab.location.x.toInt(),
            yPosition = tab.location.y.toInt(),
            tabType = "prefilltab"
        )
    }

    private fun buildRadioTabModel(tab: Tab): PrefilledTabModel {
        return buildPrefilledTabModel(tab).apply {
            // Both name and value hold the tab value, but only name falls back to empty text. A
            // null groupName also becomes empty, and that empty text then enters the grouping key.
            name = tab.value ?: ""
            groupName = tab.groupName ?: ""
            value = tab.value
            tab.tabGroupLabels?.let { tabGroupLabels = it.toList() }
        }
    }

    private fun buildRadioTabs(tabsModel: PrefilledTabsModel): List<Tab> {
        // Flattens each radio group into its radios. Every radio takes its document id and group
        // name from the group rather than from its own model, and tabLabel and name are not
        // copied. A group with null radios adds nothing.
        return tabsModel.radioGroupTabs ?.flatMap { groupModel ->
            groupModel.radios?.map { tabModel ->
                TempTab().apply {
                    setIsPrefilledTab(true)
                    tabId = tabModel.tabId
                    // A null document id becomes 0, and text that is not a number makes toInt
                    // throw NumberFormatException.
                    documentId = groupModel.documentId?.toInt() ?: 0
                    type = Tab.Type.Radio
                    isSelected = tabModel.selected
                    pageNumber = tabModel.pageNumber
                    isRequired = tabModel.required
                    isLocked = tabModel.locked
                    location = PointF(tabModel.xPosition.toFloat(), tabModel.yPosition.toFloat())
                    groupName = groupModel.groupName ?: ""
                    value = tabModel.value
                }
            } ?: ArrayList<Tab>()
        } ?: ArrayList<Tab>()
    }

    private fun buildTab(
        tabModel: PrefilledTabModel,
        tabType: Tab.Type
    ): Tab {
        // value first takes the model's name. The checkbox, date and text builders then overwrite
        // it with their own field, so only tab groups keep the name.
        return TempTab().apply {
            setIsPrefilledTab(true)
            tabId = tabModel.tabId
            documentId = tabModel.documentId?.toInt() ?: 0
            type = tabType
            value = tabModel.name ?: ""
            tabLabel = tabModel.tabLabel
            pageNumber = tabModel.pageNumber
            isRequired = tabModel.required
            isLocked = tabModel.locked
            location = PointF(tabModel.xPosition.toFloat(), tabModel.yPosition.toFloat())
        }
    }

    private fun buildTabGroupTabModel(tab: Tab): PrefilledTabModel {
        return buildPrefilledTabModel(tab).apply {
            groupLabel = tab.groupLabel
            minimumRequired = tab.minimumRequired
            maximumAllowed = tab.maximumAllowed
            groupRule = tab.groupRule
            // Replaces the "prefilltab" marker that buildPrefilledTabModel set.
            tabType = "tabgroup"
        }
    }

    private fun buildTabGroupTabs(tabsModel: PrefilledTabsModel): List<Tab> {
        return tabsModel.tabGroups ?.map { tabModel ->
            buildTab(tabModel, Tab.Type.TabGroups).apply {
                groupLabel = tabModel.groupLabel
                minimumRequired = tabModel.minimumRequired
                maximumAllowed = tabModel.maximumAllowed
                groupRule = tabModel.groupRule
            }
        } ?: ArrayList()
    }

    private fun buildTextTabModel(tab: Tab): PrefilledTabModel {
        return buildPrefilledTabModel(tab).apply {
            value = tab.value ?: ""
            maxLength = tab.maxLength
        }
    }

    private fun buildTextTabs(tabsModel: PrefilledTabsModel): List<Tab> {
        return tabsModel.textTabs?.map { tabModel ->
            buildTab(tabModel, Tab.Type.Text).apply {
                value = tabModel.value ?: ""
                maxLength = tabModel.maxLength
                // Only text tabs receive a size from the API model; the other types keep whatever
                // size TempTab starts with.
                setSize(tabModel.width.toDouble(), tabModel.height.toDouble())
            }
        } ?: ArrayList()
    }

    fun cloneTabs(tabs: List<Tab>): List<Tab> {
        return tabs.map { tab -> cloneTab(tab) }
    }

    /**
     * Builds a new TempTab and copies the listed fields one by one. Any Tab field not assigned
     * here keeps whatever TempTab() sets, and a null value becomes empty.
     */
    private fun cloneTab(tab: Tab): Tab {
        return TempTab().apply {
            setIsPrefilledTab(tab.isPrefilledTab)
            tabId = tab.tabId
            tabLabel = tab.tabLabel
            type = tab.type
            location = tab.location
            setWidth(tab.getWidth())
            setHeight(tab.getHeight())
            documentId = tab.documentId
            pageNumber = tab.pageNumber
            isSelected = tab.isSelected
            value = tab.value ?: ""
            tabLabel = tab.tabLabel
            pageNumber = tab.pageNumber
            isRequired = tab.isRequired
            isLocked = tab.isLocked
            validationPattern = tab.validationPattern
            mValidationMessage = tab.validationMessage
            groupName = tab.groupName
            groupLabel = tab.groupLabel
            minimumRequired = tab.minimumRequired
            mMaximumAllowed = tab.maximumAllowed
            mGroupRule = tab.groupRule
            mMaxLength = tab.maxLength
            anchorString = tab.anchorString
            anchorXOffset = tab.anchorXOffset
            anchorYOffset = tab.anchorYOffset
            anchorUnits = tab.anchorUnits
            anchorCaseSensitive = tab.anchorCaseSensitive
            anchorMatchWholeWord = tab.anchorMatchWholeWord
            anchorHorizontalAlignment = tab.anchorHorizontalAlignment
            anchorTabProcessorVersion = tab.anchorTabProcessorVersion
            anchorIgnoreIfNotPresent = tab.anchorIgnoreIfNotPresent
        }
    }

    fun buildDocumentTabsModel(tabs: List<Tab>): DocumentTabsModel {
        val checkBoxTabs: ArrayList<PrefilledTabModel> = ArrayList()
        val radioTabs: ArrayList<PrefilledRadioTabsModel> = ArrayList()
        val rawRadioTabs: ArrayList<PrefilledTabModel> = ArrayList()
        val textTabs: ArrayList<PrefilledTabModel> = ArrayList()
        val dateTabs: ArrayList<PrefilledTabModel> = ArrayList()
        val tabGroups: ArrayList<PrefilledTabModel> = ArrayList()
        // Radio tabs grouped by group name plus document id
        val radioTabsMap = HashMap<String, MutableList<PrefilledTabModel>>()


        // Types without a branch here are skipped and never reach the model.
        tabs.forEach { tab ->
            when (tab.type) {
                Tab.Type.Checkbox -> {
                    checkBoxTabs.add(buildCheckBoxTabModel(tab))
                }
                // Radio and RadioGroup tabs are both handled as single radios.
                Tab.Type.Radio, Tab.Type.RadioGroup -> {
                    val newTab = buildRadioTabModel(tab)
                    rawRadioTabs.add(newTab)

                    // The key joins group name and document id as plain text. Radios in group "A"
                    // of documents 1 and 2 therefore get the keys "A1" and "A2" and form separate
                    // groups.
                    if (radioTabsMap.containsKey(newTab.groupName + newTab.documentId)) {
                        radioTabsMap[newTab.groupName + newTab.documentId]?.add(newTab)
                    } else {
                        radioTabsMap[newTab.groupName + newTab.documentId] =
                            mutableListOf(newTab)
                    }
                }
                Tab.Type.Text -> {
                    textTabs.add(buildTextTabModel(tab))
                }
                Tab.Type.Date -> {
                    // Date tabs reuse the text builder, so they carry value and maxLength like
                    // text tabs.
                    dateTabs.add(buildTextTabModel(tab))
                }
                Tab.Type.TabGroups -> {
                    tabGroups.add(buildTabGroupTabModel(tab))
                }
                else -> {
                }
            }
        }

        // Each group takes its document id and group name from its first radio, and the key
        // guarantees that the other radios share them. HashMap iteration gives the groups no fixed
        // order.
        for ((k, v) in radioTabsMap) {
            if (v.isNotEmpty()) {
                radioTabs.add(
                    PrefilledRadioTabsModel(
                        v.first().documentId,
                        v.first().groupName,
                        v
                    )
                )
            }
        }

        // The positional arguments follow the order checkbox, radio, text, date, tab groups, and
        // that order must match the constructor of PrefilledTabsModel.
        return DocumentTabsModel(
            PrefilledTabsModel(
                checkBoxTabs,
                radioTabs,
                textTabs,
                dateTabs,
                tabGroups
            )
        )
    }

    /**
     * A null model yields an empty list. Otherwise tabs are appended in a fixed order: text, date,
     * checkbox, radio, then tab groups.
     */
    fun buildTabsFromApi(tabsModel: PrefilledTabsModel?): List<Tab> {
        val docTabs: ArrayList<Tab> = ArrayList()

        if (tabsModel != null) {
            val textTabs = buildTextTabs(tabsModel)
            if (textTabs.isNotEmpty()) {
                docTabs.addAll(textTabs)
            }

            val dateTabs = buildDateTabs(tabsModel)
            if (dateTabs.isNotEmpty()) {
                docTabs.addAll(dateTabs)
            }

            val checkboxTabs = buildCheckboxTabs(tabsModel)
            if (checkboxTabs.isNotEmpty()) {
                docTabs.addAll(checkboxTabs)
            }

            val radioTabs = buildRadioTabs(tabsModel)
            if (radioTabs.isNotEmpty()) {
                docTabs.addAll(radioTabs)
            }

            val tabGroups = buildTabGroupTabs(tabsModel)
            if (tabGroups.isNotEmpty()) {
                docTabs.addAll(tabGroups)
            }
        }

        return docTabs
    }
}
