/*
 * Gets a list of envelopes, which may itself be null, or a DSEnvelopeException.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSGetEnvelopeListListener {
    fun onSuccess(envelopes: List<DSEnvelope>?)

    fun onError(exception: DSEnvelopeException)
}
