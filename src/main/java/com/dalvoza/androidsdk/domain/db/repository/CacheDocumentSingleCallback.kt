/*
 * Bridges the download of one envelope document into a Single that emits the document id after the
 * content is cached. The download's Disposable is added to the repository's composite disposable
 * on subscribe and removed on either terminal callback, so the repository can cancel it only while
 * it is pending. On success the response body is wrapped in a Document, built from the envelope,
 * the user's account and the DSDocument metadata, and passed to cacheEnvelopeDocument. Failures
 * reach the emitter as DSEnvelopeException with code "700".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.models.AuthUser
import com.dalvoza.androidsdk.domain.models.Document
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.dsmodels.DSDocument
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import okhttp3.ResponseBody

import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

internal class CacheDocumentSingleCallback(
    private val emitter: SingleEmitter<String>,
    private val envelope: Envelope,
    private val authUser: AuthUser,
    private val dsDocument: DSDocument,
    private val repository: EnvelopeRepository
) : SingleObserver<ResponseBody> {

    /**
     * Set in onSubscribe; if a terminal callback somehow arrives first, this is null and nothing
     * is deregistered.
     */
    var envelopeDocumentDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        DSMLog.e(EnvelopeRepository.TAG, exception)
        // The full throwable is logged, but only its message is carried into the wrapped
        // exception.
        emitter.onError(
            DSEnvelopeException(
                "700",
                "Error in downloading envelope document ${exception.message}"
            )
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        envelopeDocumentDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(documentData: ResponseBody) {
        val stream = documentData.byteStream()
        if (stream == null) {
            DSMLog.e(EnvelopeRepository.TAG, "There is no data in the document")
            emitter.onError(DSEnvelopeException("700", "There is no data in the document"))
        }

        // Missing pages or order default to 0; type keeps only the media subtype, so
        // "application/pdf" gives "pdf", and it is null without a Content-Type.
        val document = Document(
            envelopeId = envelope.envelopeId,
            accountId = authUser.user.accountId,
            documentId = dsDocument.documentId,
            name = dsDocument.name,
            pages = dsDocument.pages ?: 0,
            order = dsDocument.order ?: 0,
            byteStream = stream,
            size = documentData.contentLength(),
            type = documentData.contentType()?.subtype
        )

        repository.cacheEnvelopeDocument(
            envelopeId = envelope.envelopeId,
            document = document
        )

        envelopeDocumentDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }

        // Emitted only after cacheEnvelopeDocument returns, so subscribers never see an id before
        // the cache write was issued.
        emitter.onSuccess(dsDocument.documentId.toString())
    }
}
