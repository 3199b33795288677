package com.dalvoza.config.models

/**
 * The multichannel delivery feature flag's value, as the remote configuration holds it: whether
 * envelopes may be delivered by SMS and by WhatsApp.
 */
data class MultiChannelDelivery(
    val sms: Boolean,
    val whatsapp: Boolean
)
