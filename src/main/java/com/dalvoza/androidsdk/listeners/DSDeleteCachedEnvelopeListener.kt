/*
 * Gets the envelope id back on success, or a DSEnvelopeException on failure.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSDeleteCachedEnvelopeListener {
    fun onSuccess(envelopeId: String)

    fun onError(exception: DSEnvelopeException)
}
