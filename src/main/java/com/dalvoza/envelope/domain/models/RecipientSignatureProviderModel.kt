/*
 * Carries a recipient's signature provider name, which may be null.
 */
package com.dalvoza.envelope.domain.models

data class RecipientSignatureProviderModel(
    val signatureProviderName: String?
)
