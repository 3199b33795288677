/*
 * Relays completion of setting recipient initials to an outer emitter and wraps errors with code
 * "34". As a DisposableCompletableObserver it manages its own Disposable and is not registered
 * with the repository.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import io.reactivex.observers.DisposableCompletableObserver

import io.reactivex.CompletableEmitter

internal class SetRecipientInitialsObserver(private val emitter: CompletableEmitter) :
    DisposableCompletableObserver() {
    override fun onComplete() {
        emitter.onComplete()
    }

    override fun onError(exception: Throwable) {
        emitter.onError(DSEnvelopeException("34", exception.message))
    }
}
