/*
 * Has the same relay shape as the full fetch callback, but for the lighter envelope request. The
 * Envelope2 passes through unchanged, and the subscription sits in the repository's composite
 * disposable only between onSubscribe and a terminal callback.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import api.model.Envelope2

import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

internal class GetEnvelopeLiteCallback(
    private val emitter: SingleEmitter<Envelope2>,
    private val repository: EnvelopeRepository
) :
    SingleObserver<Envelope2> {

    var envelopeStatusDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        envelopeStatusDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Uses code "32" and keeps only the possibly null message of the cause, dropping the
        // throwable itself.
        emitter.onError(DSEnvelopeException("32", exception.message))
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeStatusDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(envelope: Envelope2) {
        envelopeStatusDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(envelope)
    }
}
