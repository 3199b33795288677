/*
 * Envelope custom field rows are read and deleted by envelope id, and inserted one row at a time;
 * reads arrive as an RxJava Single list.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeCustomFields
import io.reactivex.Single

interface EnvelopeCustomFieldsDao {

    fun getEnvelopeCustomFields(envelopeId: String): Single<List<DbEnvelopeCustomFields>>

    fun insertCustomFields(customFields: DbEnvelopeCustomFields)

    fun deleteEnvelopeCustomFields(envelopeId: String)
}
