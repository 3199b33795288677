/*
 * Envelope tabs are read per recipient within an envelope or for the whole envelope; deletion
 * needs both ids, recipient first, and single tabs are inserted or updated.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeTab
import io.reactivex.Single

interface EnvelopeTabDao {

    fun getRecipientTabs(recipientId: String, envelopeId: String): Single<List<DbEnvelopeTab>>

    fun getAllTabs(envelopeId: String): Single<List<DbEnvelopeTab>>

    fun insertTab(tab: DbEnvelopeTab)

    fun updateTab(tab: DbEnvelopeTab)

    fun deleteEnvelopeRecipientTabs(recipientId: String, envelopeId: String)
}
