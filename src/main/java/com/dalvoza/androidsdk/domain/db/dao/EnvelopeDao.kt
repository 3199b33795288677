/*
 * Envelope rows by id: the lookup yields a Single of a nullable envelope, and the sync-status
 * query takes a nullable list of nullable statuses and returns a list of strings.
 */
package com.dalvoza.androidsdk.domain.db.dao

import com.dalvoza.androidsdk.domain.db.models.DbEnvelope
import com.dalvoza.androidsdk.util.SyncStatus
import io.reactivex.Single

interface EnvelopeDao {

    fun getEnvelopeById(envelopeId: String): Single<DbEnvelope?>

    fun insertEnvelope(envelope: DbEnvelope)

    fun updateEnvelope(envelope: DbEnvelope)

    fun deleteEnvelope(envelopeId: String)

    fun getEnvelopesBySyncStatus(syncStatuses: List<SyncStatus?>?): Single<List<String>>
}
