package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import api.model.Envelope2

import qk.p_2
import qk.q_2

import tk.b_2

/**
 * Relays the fetched envelope unchanged. Every error maps to code "401" and keeps the original
 * message, which may be null.
 */
class FetchEnvelopeCallback(
    private val emitter: p_2<Envelope2>,
    private val repository: EnvelopeRepository
) : q_2<Envelope2> {

    var envelopeDisposable: b_2? = null

    override fun onError(exception: Throwable) {
        envelopeDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onError(DSEnvelopeException("401", exception.message))
    }

    /**
     * Tracked so either outcome can remove it from the repository's composite.
     */
    override fun onSubscribe(disposable: b_2) {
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
