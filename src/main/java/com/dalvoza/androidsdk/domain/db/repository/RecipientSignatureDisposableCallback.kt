package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import qk.c_2
import qk.d_2

import tk.b_2

/**
 * Removes the tracked disposable before completing or failing the emitter. Errors map to code
 * "33".
 */
class RecipientSignatureDisposableCallback(
    private val emitter: c_2,
    private val repository: EnvelopeRepository
) :
    d_2 {
    var recipientSignatureDisposable: b_2? = null

    override fun onComplete() {
        recipientSignatureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onComplete()
    }

    override fun onError(exception: Throwable) {
        recipientSignatureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onError(DSEnvelopeException("33", exception.message))
    }

    /**
     * Kept so onComplete and onError remove this same disposable.
     */
    override fun onSubscribe(disposable: b_2) {
        recipientSignatureDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
