package com.dalvoza.restapi.models

/**
 * Model class for Duplication of Envelope.
 * @property envelopeId StringKey envelope id.
 * @property copyRecipientData Boolean value.
 */

data class DuplicateEnvelopeRequestModel(val envelopeId: String, val copyRecipientData: Boolean = false)
