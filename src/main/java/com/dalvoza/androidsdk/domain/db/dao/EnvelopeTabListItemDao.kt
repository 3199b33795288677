/*
 * Tab list items are addressed by envelope id plus tabIdUuid for both read and delete, and
 * inserted one at a time; reads arrive as an RxJava Single list.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTabListItem
import io.reactivex.Single

interface EnvelopeTabListItemDao {

    fun getTabListItems(
        envelopeId: String,
        tabIdUuid: String
    ): Single<List<DbEnvelopeTabListItem>>

    fun insertTabListItem(tabListItem: DbEnvelopeTabListItem)

    fun deleteTabListItems(envelopeId: String, tabIdUuid: String)
}
