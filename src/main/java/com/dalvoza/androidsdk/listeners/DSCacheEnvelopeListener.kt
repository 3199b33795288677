/*
 * Reports the start first, then either the resulting DSEnvelope or a DSEnvelopeException.
 */
package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.dsmodels.DSEnvelope
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface DSCacheEnvelopeListener {
    fun onStart()

    fun onComplete(envelope: DSEnvelope)

    fun onError(exception: DSEnvelopeException)
}
