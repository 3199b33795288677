/*
 * Saves an envelope's edits to the server under an envelope lock and reports the outcome through
 * the shared result holder. An envelope being corrected only pushes its changed email subject and
 * blurb; any other status goes through a full update. Any thrown error turns into a Failure, both
 * in result and in the returned Result.
 */
package com.dalvoza.ink.sending.repository

import com.dalvoza.bizobj.Envelope
import com.dalvoza.common.DSApplication
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.envelope.domain.models.EnvelopeLockObject
import com.dalvoza.forklift.ForkliftResults
import app.json.toException
import kotlin.jvm.internal.Ref
import app.result.Result2 as DataResult
import app.envelope.AppLog
import app.envelope.EnvelopeUtils2

internal suspend fun SendingRepositoryImpl.putEnvelopeBody(envelope: Envelope?, result: Ref.ObjectRef<DataResult<Boolean>?>): Result<Unit> =
	runCatching {
		// Reuse a still valid lock, otherwise take a new one
		if (envelope?.envelopeLock != null && envelope.envelopeLock.errorDetails == null && !envelope.envelopeLock.hasEnvelopeLockExpired()) {
			EnvelopeLockObject.currentEnvelopeLock = envelope.envelopeLock.toEnvelopeLockResponseModel()
		} else {
			// When envelope is null, envelope?.id.toString() gives the text "null", and the lock
			// is still requested with it.
			lockEnvelope(envelope?.id.toString(), false)
		}

		if (envelope != null) {
			lockEnvelopeIfRequired(this, envelope)

			AppLog.logError(TAG, "Envelope id: ${envelope.id}")

			if (envelope.status == Envelope.Status.CORRECT) {
				// The email update runs only if a cached original envelope exists and its email
				// content differs from the edited one.
				DSApplication.getInstance().envelopeCache.getOriginalEnvelope()?.let {
					if (EnvelopeUtils2.emailContentChanged(
							it,
							envelope
						)
					) {
						ForkliftResults.getResult(
							DataAccessFactory.getFactory().envelopeManager(false)
								.updateEmailSubjectAndBlurb(
									envelope,
									envelope.subject,
									envelope.emailBlurb,
									userInfo.getUser()
								)
						).get()
					}
				}
			} else {
				when (val putResult = envelopeRepository.updateEnvelope(
					envelope.id.toString(),
					envelope.toEnvelopeModel()
				)) {
					is DataResult.Success<*> -> Unit
					is DataResult.Failure -> throw putResult.error?.toException() ?: Exception("Error while putting envelope")
					// Idle counts as success, so onSuccess still stores Success.
					DataResult.Idle -> Unit
				}
			}
		}
	}.onSuccess {
		dsLogger.info(TAG, "Envelope put successful")
		// A Failure already stored in result is kept, and then no unlock happens either.
		if (result.element !is DataResult.Failure) {
			result.element = DataResult.Success(data = true)
			// Sent envelopes are not unlocked here.
			if (envelope != null && envelope.status != Envelope.Status.SENT) {
				unLockEnvelope(envelope.id.toString())
			}
		}
	}.onFailure {
		dsLogger.error(TAG, "Envelope put failed: ${it.message}")
		result.element = DataResult.Failure(error = it.toException())
	}
