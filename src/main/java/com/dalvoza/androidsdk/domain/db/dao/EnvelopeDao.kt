package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.util.SyncStatus
import qk.o_2

internal interface EnvelopeDao {

    fun getEnvelopeById(envelopeId: String): o_2<DbEnvelope?>

    fun insertEnvelope(envelope: DbEnvelope)

    fun updateEnvelope(envelope: DbEnvelope)

    fun deleteEnvelope(envelopeId: String)

    /**
     * Both the list and its entries may be null; results are strings, not envelope rows.
     */
    fun getEnvelopesBySyncStatus(syncStatuses: List<SyncStatus?>?): o_2<List<String>>
}
