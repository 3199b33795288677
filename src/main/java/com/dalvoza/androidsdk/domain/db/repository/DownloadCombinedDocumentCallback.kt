/*
 * Relays a combined-document download that yields a file path to an outer Single. The inner
 * subscription stays registered with the repository's composite disposable only while it runs. On
 * success the path passes through unchanged, and on failure it becomes DSEnvelopeException with
 * code "31".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

internal class DownloadCombinedDocumentCallback(
    private val emitter: SingleEmitter<String>,
    private val repository: EnvelopeRepository
) :
    SingleObserver<String> {

    var envelopeDocumentDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // A throwable without a message still yields a non-null text for both the log and the
        // exception.
        var message = exception.message ?: "Error in Downloading Document"
        DSMLog.e(EnvelopeRepository.TAG, message)
        emitter.onError(DSEnvelopeException("31", message))
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDocumentDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(documentPath: String) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        emitter.onSuccess(documentPath)
    }
}
