package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSSyncException

/**
 * Follows an envelope signed offline being synced: its local id and the id the server gave it,
 * or the error with how often the sync was tried.
 */
interface DSSyncEnvelopeListener {
    fun onSuccess(localEnvelopeId: String, serverEnvelopeId: String?)

    fun onError(exception: DSSyncException, localEnvelopeId: String, syncRetryCount: Int?)
}
