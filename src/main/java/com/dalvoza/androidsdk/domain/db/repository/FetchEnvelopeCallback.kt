/*
 * Forwards a fetched Envelope2 unchanged to an outer Single. The subscription is registered with
 * the repository on subscribe and deregistered on success or error, so the repository can dispose
 * it only while the fetch is pending.
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import api.model.Envelope2

import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

class FetchEnvelopeCallback(
    private val emitter: SingleEmitter<Envelope2>,
    private val repository: EnvelopeRepository
) : SingleObserver<Envelope2> {

    var envelopeDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        envelopeDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Nothing is logged here; the cause's message may be null and is passed on as is with code
        // "401".
        emitter.onError(DSEnvelopeException("401", exception.message))
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(envelope: Envelope2) {
        envelopeDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(envelope)
    }
}
