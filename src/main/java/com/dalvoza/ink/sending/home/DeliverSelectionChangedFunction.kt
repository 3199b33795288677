package com.dalvoza.ink.sending.home

import com.dalvoza.envelope.domain.utils.EnvelopeDelivery.EnvelopeDeliveryOptions

/**
 * Lets the fragment be passed wherever a plain delivery-options callback is expected.
 */
class DeliverSelectionChangedFunction(private val fragment: SendingAddRecipientsFragment) :
    (EnvelopeDeliveryOptions) -> Unit {
    override fun invoke(options: EnvelopeDeliveryOptions) {
        fragment.deliverSelectionChanged(options)
    }
}
