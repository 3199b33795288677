/*
 * Runs three repository steps in order (create an envelope, lock it, then upload the cached
 * current document) and stops at the first step that does not succeed. The result starts as Idle
 * and is replaced only by a creation failure, a lock failure or the upload's own result.
 */
package com.dalvoza.ink.sending.usecase

import com.dalvoza.bizobj.Document
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.sending.repository.SendingRepository
import app.result.Result2

val TAG = AddDocumentsUseCaseImpl::class.java.simpleName

class AddDocumentsUseCaseImpl(private val sendingRepository: SendingRepository) : AddDocumentsUseCase {

    override suspend fun execute(isBeingReplaced: Boolean): Result2<Boolean> {
        // Idle is returned if creation gives a state other than Success or Failure, the id is
        // null, or no current document exists.
        var result: Result2<Boolean> = Result2.Idle
        val createEnvelopeResult = sendingRepository.createEnvelope(false, isBeingReplaced)
        if (createEnvelopeResult is Result2.Success<*>
        ) {
            // The success payload is read as the new envelope's id.
            val envelopeId: String? = createEnvelopeResult.data as String?
            if (envelopeId != null) {
                val lockEnvelopeResult = sendingRepository.lockEnvelope(envelopeId, false)
                if (lockEnvelopeResult !is Result2.Success<*>
                ) {
                    result = Result2.Failure(Exception("Error creating envelope lock"))
                } else {
                    val envelopeCache =
                        DSApplication.getInstance().getEnvelopeCache()
                    val currentDocument: Document? = envelopeCache.getCurrentDocument()
                    if (currentDocument != null) {
                        // The upload result is returned as it is, whether it succeeded or failed.
                        result = sendingRepository.putDocument(currentDocument)
                    }
                }
            }
        } else if (createEnvelopeResult is Result2.Failure) {
            // Only the error is kept; it is wrapped in a new Failure.
            result = Result2.Failure((createEnvelopeResult as Result2.Failure).error)
        }
        return result
    }
}
