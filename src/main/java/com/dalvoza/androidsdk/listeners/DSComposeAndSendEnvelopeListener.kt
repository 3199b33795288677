package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSComposeAndSendEnvelopeListener {
    /** isEnvelopeSyncedAlready: the envelope went straight to the server (no offline signing). */
    fun onSuccess(envelopeId: String, isEnvelopeSyncedAlready: Boolean)

    fun onError(exception: DSEnvelopeException)
}
