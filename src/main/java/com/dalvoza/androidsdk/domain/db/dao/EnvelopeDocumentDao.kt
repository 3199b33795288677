package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopeDocument
import qk.o_2

internal interface EnvelopeDocumentDao {

    fun getEnvelopeDocuments(envelopeId: String): o_2<List<DbEnvelopeDocument>>

    fun insertDocument(document: DbEnvelopeDocument)

    fun deleteEnvelopeDocuments(envelopeId: String)

    /**
     * Takes no envelope id, so the URIs are not limited to one envelope.
     */
    fun getEnvelopeDocumentFileURIs(): o_2<List<String>>
}
