/*
 * Reports a recipient update: the recipient and the id of its envelope, or a DSEnvelopeException.
 */
package com.dalvoza.androidsdk.domain.listeners

import com.dalvoza.androidsdk.dsmodels.DSEnvelopeRecipient
import com.dalvoza.androidsdk.exceptions.DSEnvelopeException

interface UpdateEnvelopeRecipientListener {
    fun onComplete(recipient: DSEnvelopeRecipient, envelopeId: String)

    fun onError(exception: DSEnvelopeException)
}
