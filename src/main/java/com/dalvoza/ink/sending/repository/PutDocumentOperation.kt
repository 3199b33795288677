/*
 * Adds a single document to an envelope through the document manager, passing the envelope's
 * existing documents alongside the new one. The envelope is locked first if needed, and exceptions
 * become a failed Result.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainResult
import com.dalvoza.forklift.ForkliftResults

// Yields a null result when there is no envelope.
internal suspend fun putDocumentOperation(
  env: Envelope?,
  impl: SendingRepositoryImpl,
  user: User,
  document: Document
): Result<ChainResult<Void>?> {

  return kotlin.runCatching {
    env?.let {
      impl.dsLogger.log(TAG, "Put Document: ${env.id}")
      // Locking comes before the add. If it throws, addDocument is never called.
      impl.lockEnvelopeIfRequired(impl, env)
      val docMgr = DataAccessFactory.getFactory().documentManager(false)
      ForkliftResults.getResult(
        docMgr.addDocument(
          user,
          env,
          env.documents.toTypedArray(),
          document
        ))
    }
  }
}
