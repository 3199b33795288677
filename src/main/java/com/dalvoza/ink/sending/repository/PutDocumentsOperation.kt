/*
 * Saves all of an envelope's current documents in one manager call. The outcome is reported both
 * as the returned Result and as Success or Failure written into the caller's ObjectRef. On
 * success, the cached envelope is also replaced by a TempEnvelope wrapping it.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.TempEnvelope
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainResult
import com.dalvoza.forklift.ForkliftResults
import app.json.toException
import kotlin.jvm.internal.Ref
import app.envelope.AppLog
import app.result.Result2 as ResultState

internal suspend fun putDocumentsOperation(
  env: Envelope?,
  impl: SendingRepositoryImpl,
  user: User,
  result: Ref.ObjectRef<ResultState<Boolean>>,
): Result<ChainResult<Void>?> {
  val operationResult = kotlin.runCatching {
    env?.let {
      impl.lockEnvelopeIfRequired(impl, env)
      impl.dsLogger.log(TAG, "Put Documents: ${env.id}")
      val docMgr = DataAccessFactory.getFactory().documentManager(false)
      ForkliftResults.getResult(
        docMgr.addDocuments(user, env, env.documents.toTypedArray()))
    }
  }

  // The outcome is also published through [result].
  operationResult.onFailure {
    result.element = ResultState.Failure(it.toException())
    AppLog.logError(TAG, it.message)
  }
  // A null env yields a successful Result holding null, so this branch still sets Success(true).
  if (operationResult.isSuccess) {
    // When nothing is cached, the cache is left untouched.
    DSApplication.getInstance().envelopeCache.getEnvelope()?.let {
      DSApplication.getInstance().envelopeCache.setEnvelope(
        TempEnvelope(it, true)
      )
    }
    result.element = ResultState.Success(true)
    AppLog.logDebug(TAG, "Documents added to envelope")
  }
  return operationResult
}
