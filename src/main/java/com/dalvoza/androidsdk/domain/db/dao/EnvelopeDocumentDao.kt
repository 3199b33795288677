/*
 * Envelope document rows are read and deleted per envelope id; the file URI query takes no
 * envelope id, so it is not scoped to one envelope.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import io.reactivex.Single

interface EnvelopeDocumentDao {

    fun getEnvelopeDocuments(envelopeId: String): Single<List<DbEnvelopeDocument>>

    fun insertDocument(document: DbEnvelopeDocument)

    fun deleteEnvelopeDocuments(envelopeId: String)

    fun getEnvelopeDocumentFileURIs(): Single<List<String>>
}
