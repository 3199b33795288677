/*
 * Template tab list items are read by tabIdUuid alone, with no template id, and inserted one at a
 * time; no delete is declared.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbTemplateTabListItem
import io.reactivex.Single

interface TemplateTabListItemDao {
    fun getTabListItems(tabIdUuid: String): Single<List<DbTemplateTabListItem>>

    fun insertTabListItem(tabListItem: DbTemplateTabListItem)
}
