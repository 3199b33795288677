/*
 * Deletes one document from an envelope through the document manager and returns the outcome as a
 * Result. Any exception thrown along the way ends as a failed Result rather than propagating.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Document
import com.dalvoza.bizobj.Envelope
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainResult
import com.dalvoza.forklift.ForkliftResults

// Yields a null result when there is no envelope.
internal suspend fun deleteDocumentOperation(
  env: Envelope?,
  impl: SendingRepositoryImpl,
  user: User,
  document: Document
): Result<ChainResult<Void>?> {
  return kotlin.runCatching {
    env?.let {
      impl.dsLogger.log(TAG, "Delete Document: ${env.id}")
      // The lock step runs before the manager is fetched. If it throws, deleteDocument is never
      // called.
      impl.lockEnvelopeIfRequired(impl, env)
      val docMgr = DataAccessFactory.getFactory().documentManager(false)
      ForkliftResults.getResult(
        docMgr.deleteDocument(
          user,
          env,
          document
        ))
    }
  }
}
