/*
 * Reports the result of caching an envelope built from a template: its id, or a
 * DSEnvelopeException.
 */
package com.dalvoza.androidsdk.domain.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface CacheEnvelopeFromTemplateListener {
    fun onComplete(envelopeId: String)

    fun onError(exception: DSEnvelopeException)
}
