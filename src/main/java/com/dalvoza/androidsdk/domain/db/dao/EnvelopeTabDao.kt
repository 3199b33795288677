package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab
import qk.o_2

internal interface EnvelopeTabDao {

    fun getRecipientTabs(envelopeId: String, recipientId: String): o_2<List<DbEnvelopeTab>>

    fun getAllTabs(envelopeId: String): o_2<List<DbEnvelopeTab>>

    fun insertTab(tab: DbEnvelopeTab)

    fun updateTab(tab: DbEnvelopeTab)

    /**
     * Deletion needs both ids, so removing an envelope's tabs means one call per recipient.
     */
    fun deleteEnvelopeRecipientTabs(envelopeId: String, recipientId: String)
}
