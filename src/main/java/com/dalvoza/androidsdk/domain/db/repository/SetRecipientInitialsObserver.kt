package com.dalvoza.androidsdk.domain.db.repository

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

import io.reactivex.observers.a_2

import qk.c_2

/**
 * Forwards completion unchanged and wraps any error in code "34".
 */
internal class SetRecipientInitialsObserver(private val emitter: c_2) :
    a_2() {
    override fun onComplete() {
        emitter.onComplete()
    }

    override fun onError(exception: Throwable) {
        emitter.onError(DSEnvelopeException("34", exception.message))
    }
}
