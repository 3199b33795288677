/*
 * Declares the coroutine-based contract for preparing an envelope: creating it and managing its
 * recipients, documents, tabs, locks and cached copy, with most calls reporting through a Result2.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import app.result.Result2

interface SendingRepository {
    suspend fun createEnvelope(isEditMode: Boolean, isSentEnvelope: Boolean): Result2<String>
    /**
     * Takes no id, so it works on whatever envelope the implementation treats as current, and it
     * returns nothing to report failure.
     */
    suspend fun deleteCurrentEnvelopeOnServer()
    suspend fun updateEnvelopeCount()
    suspend fun addRecipient(recipient: Recipient): Result2<Boolean>
    suspend fun updateRecipient(recipient: Recipient): Result2<Boolean>
    suspend fun updateRecipients(recipients: MutableList<Recipient>): Result2<Boolean>
    suspend fun deleteRecipient(recipient: Recipient): Result2<Boolean>
    suspend fun putDocument(document: Document): Result2<Boolean>
    /**
     * Unlike putDocument, it takes no argument, so the documents come from state the
     * implementation holds.
     */
    suspend fun putDocuments(): Result2<Boolean>
    suspend fun deleteDocument(document: Document): Result2<Boolean>
    suspend fun putEnvelope(): Result2<Boolean>
    suspend fun createEnvAndPutDocuments(isEditMode: Boolean)
    suspend fun addOrUpdateRecipientTabs(): Result2<Boolean>
    suspend fun addRecipients(): Result2<Boolean>
    /**
     * This is the only member that does not suspend, so it can be called outside a coroutine.
     */
    fun isUserEligibleForAISummary(): Boolean
    suspend fun lockEnvelope(envelopeId: String, lockByFusion: Boolean): Result2<Boolean>
    suspend fun unLockEnvelope(envelopeId: String): Result2<Boolean>
    /**
     * The parameter is nullable, so callers may pass null.
     */
    suspend fun updateEnvelopeInCache(passedEnvelope: Envelope?)
}
