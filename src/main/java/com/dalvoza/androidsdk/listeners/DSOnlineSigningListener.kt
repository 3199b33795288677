package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSSigningException

/**
 * Callbacks of an online signing session. onStart is told when the signing view is about to load;
 * listeners that do not follow the start leave it as it is.
 */
interface DSOnlineSigningListener {
    fun onStart(envelopeId: String) {}

    fun onSuccess(envelopeId: String)

    fun onCancel(envelopeId: String)

    fun onError(envelopeId: String?, exception: DSSigningException)
}
