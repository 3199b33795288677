package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem
import qk.o_2

internal interface EnvelopeTabListItemDao {

    /**
     * Items belong to one tab within one envelope; both keys are needed to select them.
     */
    fun getTabListItems(
        envelopeId: String,
        tabIdUuid: String
    ): o_2<List<DbEnvelopeTabListItem>>

    fun insertTabListItem(tabListItem: DbEnvelopeTabListItem)

    fun deleteTabListItems(envelopeId: String, tabIdUuid: String)
}
