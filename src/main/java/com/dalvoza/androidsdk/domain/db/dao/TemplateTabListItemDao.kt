package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import qk.o_2

internal interface TemplateTabListItemDao {
    /**
     * Lookup is by template only, so items of every tab in it come back.
     */
    fun getTabListItems(templateId: String): o_2<List<DbTemplateTabListItem>>

    fun insertTabListItem(tabListItem: DbTemplateTabListItem)
}
