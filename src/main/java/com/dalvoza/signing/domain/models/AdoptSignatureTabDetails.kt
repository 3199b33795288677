package com.dalvoza.signing.domain.models

/**
 * The signature or initials tab that the signing API asks the signer to adopt for; type names
 * which of the two.
 */
data class AdoptSignatureTabDetails(
    val type: String?
)
