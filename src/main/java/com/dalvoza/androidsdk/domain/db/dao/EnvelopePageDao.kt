/*
 * Envelope page rows are keyed by document id, not envelope id, for reads, deletes and the file
 * URI query; single pages are inserted or updated.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelopePage
import io.reactivex.Single

interface EnvelopePageDao {

    fun getEnvelopeDocumentPages(documentId: String): Single<List<DbEnvelopePage>>

    fun insertPage(page: DbEnvelopePage)

    fun updatePage(page: DbEnvelopePage)

    fun deleteEnvelopeDocumentPages(documentId: String)

    fun getEnvelopeDocumentPagesFileURIs(documentId: String): Single<List<String>>
}
