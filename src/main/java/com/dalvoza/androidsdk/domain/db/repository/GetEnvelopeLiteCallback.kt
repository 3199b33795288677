package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import api.model.Envelope2

import qk.p_2
import qk.q_2

import tk.b_2

/**
 * Relays the envelope unchanged, as FetchEnvelopeCallback does, but errors use code "32".
 */
internal class GetEnvelopeLiteCallback(
    private val emitter: p_2<Envelope2>,
    private val repository: EnvelopeRepository
) :
    q_2<Envelope2> {

    var envelopeStatusDisposable: b_2? = null

    override fun onError(exception: Throwable) {
        envelopeStatusDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // The message is passed on as is and may be null. Nothing is logged here.
        emitter.onError(DSEnvelopeException("32", exception.message))
    }

    override fun onSubscribe(disposable: b_2) {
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
