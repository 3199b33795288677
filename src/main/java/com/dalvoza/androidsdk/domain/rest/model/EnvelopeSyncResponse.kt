package com.dalvoza.androidsdk.domain.rest.model

/** The server's answer when an offline-signed envelope is created on it: its server id. */
data class EnvelopeSyncResponse(
    val envelopeId: String?,
    val uri: String?,
    val statusDateTime: String?,
    val status: String?
)
