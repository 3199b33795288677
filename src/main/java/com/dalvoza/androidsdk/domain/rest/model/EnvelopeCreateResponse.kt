package com.dalvoza.androidsdk.domain.rest.model

/** The server's answer to a create-envelope request. */
data class EnvelopeCreateResponse(
    val envelopeId: String?,
    val uri: String?,
    val statusDateTime: String?,
    val status: String?
)
