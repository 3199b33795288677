package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import qk.p_2
import qk.q_2

import tk.b_2

/**
 * Passes the path of the combined document straight to the emitter. Errors use code "31".
 */
internal class DownloadCombinedDocumentCallback(
    private val emitter: p_2<String>,
    private val repository: EnvelopeRepository
) :
    q_2<String> {

    var envelopeDocumentDisposable: b_2? = null

    override fun onError(exception: Throwable) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Uses a fixed text when the exception has no message, so the log line and exception never
        // carry null.
        var message = exception.message ?: "Error in Downloading Document"
        DSMLog.e(EnvelopeRepository.TAG, message)
        emitter.onError(DSEnvelopeException("31", message))
    }

    override fun onSubscribe(disposable: b_2) {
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
