package com.dalvoza.ink.sending.usecase

import app.result.Result2

/**
 * Steps run in order, and each later step is skipped once an earlier one fails.
 */
interface AddDocumentsUseCase {
    /**
     * Creates an envelope, locks it and puts the current document of the envelope cache into it.
     *
     * [isBeingReplaced] is passed on to the creation of the envelope.
     *
     * @return the result of putting the document, [Result2.Failure] if creating or locking the envelope fails.
     */
    suspend fun execute(isBeingReplaced: Boolean): Result2<Boolean>
}
