/*
 * Reports the result of updating an envelope: its id, or a DSEnvelopeException.
 */
package com.dalvoza.androidsdk.domain.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface UpdateDSEnvelopeListener {
    fun onComplete(envelopeId: String)

    fun onError(exception: DSEnvelopeException)
}
