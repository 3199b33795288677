/*
 * Gets one DSEnvelope on completion, or a DSEnvelopeException; there is no start callback.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSGetCachedEnvelopeListener {
    fun onComplete(envelope: DSEnvelope)

    fun onError(exception: DSEnvelopeException)
}
