/*
 * Turns a consumer disclosure download into a Single that emits the recipient id once the
 * disclosure fields are copied onto the recipient and cached. As with the other callbacks here,
 * its Disposable sits in the repository's composite disposable only between onSubscribe and a
 * terminal callback. Errors are logged and re-emitted as DSEnvelopeException with code "703".
 */
package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.domain.models.Envelope
import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import api.model.ConsumerDisclosure

import io.reactivex.SingleEmitter
import io.reactivex.SingleObserver

import io.reactivex.disposables.Disposable

internal class CacheRecipientConsumerDisclosureCallback(
    private val dsEnvelopeRecipient: DSEnvelopeRecipient,
    private val repository: EnvelopeRepository,
    private val envelope: Envelope,
    private val emitter: SingleEmitter<String>
) : SingleObserver<ConsumerDisclosure> {
    var recipientConsumerDisclosureDisposable: Disposable? = null

    override fun onError(exception: Throwable) {
        recipientConsumerDisclosureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        DSMLog.e(EnvelopeRepository.TAG, "Error while downloading recipient consumer disclosure $exception")
        emitter.onError(
            DSEnvelopeException("703", "Error while downloading recipient consumer disclosure ${exception.message}")
        )
    }

    override fun onSubscribe(disposable: Disposable) {
        recipientConsumerDisclosureDisposable = disposable
        repository.addDisposableToCompositeDisposable(disposable)
    }

    override fun onSuccess(consumerDisclosure: ConsumerDisclosure) {
        recipientConsumerDisclosureDisposable?.let {
            repository.removeDisposableFromCompositeDisposable(it)
        }
        // Mutates the passed-in recipient in place; accountESignId is skipped when
        // offlineAttributes is null, and String.toBoolean yields true only for "true" in any case,
        // so "yes" becomes false and null stays null.
        dsEnvelopeRecipient.apply {
            offlineAttributes?.accountESignId = consumerDisclosure.accountESignId
            mustAgreeToEsign = consumerDisclosure.mustAgreeToEsign?.toBoolean()
            eSignAgreement = consumerDisclosure.eSignAgreement
        }
        // The cache write uses the updated recipient and happens before the id is emitted.
        repository.cacheDSEnvelopeRecipient(dsEnvelopeRecipient, envelope.envelopeId)
        emitter.onSuccess(dsEnvelopeRecipient.recipientId.toString())
    }
}
