package com.dalvoza.envelope.domain.bizobj

/**
 * Holds a list of envelopes.
 */
data class EnvelopeList(var envelopes: List<Envelope>)
