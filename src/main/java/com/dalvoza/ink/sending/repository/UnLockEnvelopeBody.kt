/*
 * Releases the lock held on the cached envelope and writes the outcome into the shared result
 * holder. The server lock is deleted only if it exists, has no error details and has not expired.
 * In any other case nothing is deleted, yet result still becomes Success. A malformed envelopeId
 * makes UUID.fromString throw, and that ends up as a Failure.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import app.json.toException
import java.util.UUID
import kotlin.jvm.internal.Ref
import app.result.Result2 as DataResult
import app.envelope.AppLog

internal suspend fun SendingRepositoryImpl.unLockEnvelopeBody(envelopeId: String?, result: Ref.ObjectRef<DataResult<Boolean>?>): Result<Any?> {
	return runCatching {
		val uuid = UUID.fromString(envelopeId)
		// The lock comes from the cached envelope, not from anything looked up by envelopeId.
		val envelope = DSApplication.getInstance().envelopeCache.getEnvelope()
		val envelopeLock = envelope?.envelopeLock
		if (envelopeLock != null && envelopeLock.errorDetails == null && envelopeLock.hasEnvelopeLockExpired().not()) {
			ForkliftResults.getResult(
				DataAccessFactory.getFactory().envelopeLockManager(false)
					.deleteEnvelopeLock(
						uuid,
						userInfo.getUser(),
						envelopeLock,
						true
					)
			).get()
		} else {
			AppLog.logError(TAG, "Envelope lock is null or expired")
		}
	}.onSuccess {
		AppLog.logError(TAG, "Envelope unlocked")
		result.element = DataResult.Success(data = true)
	}.onFailure {
		AppLog.logError(TAG, "Envelope unlock failed: ${it.message}")
		result.element = DataResult.Failure(error = it.toException())
	}
}
