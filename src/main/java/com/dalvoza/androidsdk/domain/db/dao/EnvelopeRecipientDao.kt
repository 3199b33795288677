/*
 * Envelope recipient rows are read and deleted per envelope id, with single-row insert and update;
 * reads arrive as an RxJava Single list.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeRecipient
import io.reactivex.Single

interface EnvelopeRecipientDao {

    fun getEnvelopeRecipients(envelopeId: String): Single<List<DbEnvelopeRecipient>>

    fun insertRecipient(recipient: DbEnvelopeRecipient)

    fun updateRecipient(recipient: DbEnvelopeRecipient)

    fun deleteEnvelopeRecipients(envelopeId: String)
}
