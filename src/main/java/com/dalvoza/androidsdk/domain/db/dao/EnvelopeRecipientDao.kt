package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import qk.o_2

internal interface EnvelopeRecipientDao {

    fun getEnvelopeRecipients(envelopeId: String): o_2<List<DbEnvelopeRecipient>>

    fun insertRecipient(recipient: DbEnvelopeRecipient)

    fun updateRecipient(recipient: DbEnvelopeRecipient)

    /**
     * Keyed by envelope id only, so every recipient of that envelope is removed at once.
     */
    fun deleteEnvelopeRecipients(envelopeId: String)
}
