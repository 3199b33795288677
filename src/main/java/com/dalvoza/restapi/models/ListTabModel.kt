/*
 * Builds a tab for a list field, first rewriting that tab's list options in the current user's
 * database and then delegating to TabModel's buildTab. The old options stored under tabId are
 * deleted, each item is inserted with a fresh random id, and a default option is always appended.
 * At most one option stays selected, and the built tab's value is set to that option's text.
 */
package com.dalvoza.restapi.models

import app.envelope.AppLog
import com.dalvoza.bizobj.Tab
import com.dalvoza.bizobj.TempTab
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataProviderException
import com.dalvoza.db.ListTabItemModel
import com.dalvoza.ink.R
import java.util.UUID

class ListTabModel(recipientId: String, tab: Tab) : TabModel(recipientId, tab) {

    private var listItems: List<ListTabItem> = ArrayList()

    data class ListTabItem(var id: String, val text: String, val value: String, var selected: Boolean)

    override fun buildTab(type: Tab.Type, isUploading: Boolean): TempTab {

        // With no items, nothing is deleted or inserted, and the base tab keeps its own value.
        if (listItems.isEmpty()) {
            return super.buildTab(type, isUploading)
        }

        var selectedValue: String? = null

        try {
            val dbSession = UserDB.getDBSession(DSApplication.getInstance().currentUser)

            // First remove the list items from the database as they'll need to be regenerated
            ListTabItemModel.deleteListOptions(tabId, dbSession)

            var selectedItemSet = false
            // A copy of the list is iterated, but the item objects are changed in place, so new
            // ids and cleared flags also show in listItems. Example: if A and B are both selected,
            // A stays selected, B is cleared, the default is unselected, and the value becomes A's
            // text.
            listItems.toList().forEach {
                // Only the first selected item stays selected.
                it.selected = it.selected && !selectedItemSet

                // Give the item a GUID for Id
                it.id = UUID.randomUUID().toString()

                ListTabItemModel.createAndInsert(it, tabId, dbSession)

                if (it.selected) {
                    selectedItemSet = true
                    selectedValue = it.text
                }
            }

            // Always add a default item
            val defaultTabItem = ListTabItem(
                UUID.randomUUID().toString(),
                DSApplication.getInstance().getString(R.string.SigningOffline_list_tab_default_text),
                DEFAULT_LIST_TAB_VALUE,
                !selectedItemSet // Set false if there is already an item selected.
            )

            ListTabItemModel.createAndInsert(defaultTabItem, tabId, dbSession)
        } catch (ex: DataProviderException) {
            AppLog.logErrorThrowable(TAG, "Unable to add list items to db", ex)
        }

        val builtTab = super.buildTab(type, isUploading)
        builtTab.value = selectedValue

        return builtTab
    }

    companion object {
        const val DEFAULT_LIST_TAB_VALUE = "default_list_tab_value_123456"
    }
}
