/*
 * Creates an envelope lock for the current user, then publishes it to the cached envelope and to
 * EnvelopeLockObject. isCorrect picks between a normal lock and one made without a scratch pad.
 * Any exception becomes a failed Result, and in that case neither store is updated.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.EnvelopeLock
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.envelope.domain.models.EnvelopeLockObject
import com.dalvoza.forklift.ForkliftResults
import java.util.UUID

internal suspend fun lockEnvelopeOperation(
  isCorrect: Boolean,
  envelopeId: String,
  impl: SendingRepositoryImpl
): Result<Unit> {
  return kotlin.runCatching {
    var envelopeLock: EnvelopeLock
    if (isCorrect) {
      // UUID.fromString throws on a malformed id, which turns into a failure before any lock is
      // requested.
      envelopeLock = ForkliftResults.getResult(
        DataAccessFactory.getFactory()
          .envelopeLockManager(false)
          .createEnvelopeLock(UUID.fromString(envelopeId), impl.userInfo.getUser())).get()
    } else {
      envelopeLock = ForkliftResults.getResult(
        DataAccessFactory.getFactory()
          .envelopeLockManager(false)
          .createEnvelopeLockWithoutScratchPad(
            UUID.fromString(envelopeId),
            impl.userInfo.getUser()
          )
      ).get()
    }
    // When no envelope is cached, the safe call skips this assignment, but the global lock below
    // is still set.
    DSApplication.getInstance().envelopeCache.getEnvelope()?.envelopeLock = envelopeLock
    EnvelopeLockObject.currentEnvelopeLock = envelopeLock.toEnvelopeLockResponseModel()
  }
}
