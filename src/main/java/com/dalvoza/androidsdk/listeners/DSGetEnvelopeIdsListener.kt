package com.dalvoza.androidsdk.listeners

import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

/** Gets the ids of cached envelopes. */
interface DSGetEnvelopeIdsListener {
    fun onComplete(envelopeIdList: List<String>)

    fun onError(exception: DSEnvelopeException)
}
