/*
 * Adapts a Completable recipient-signature operation to an outer CompletableEmitter. The
 * subscription's Disposable is held in the repository's composite disposable until completion or
 * error. Completion passes through directly; errors become DSEnvelopeException with code "33".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import io.reactivex.CompletableEmitter
import io.reactivex.CompletableObserver

import io.reactivex.disposables.Disposable

class RecipientSignatureDisposableCallback(
    private val emitter: CompletableEmitter,
    private val repository: EnvelopeRepository
) :
    CompletableObserver {
    var recipientSignatureDisposable: Disposable? = null

    override fun onComplete() {
        // Deregistration comes first, so the repository no longer holds the finished subscription
        // when downstream reacts.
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

    override fun onSubscribe(disposable: Disposable) {
        recipientSignatureDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }
}
