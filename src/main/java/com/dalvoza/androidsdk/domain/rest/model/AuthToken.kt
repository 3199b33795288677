package com.dalvoza.androidsdk.domain.rest.model

/** The OAuth token response; expires_in is in seconds. */
data class AuthToken(
    val access_token: String?,
    val token_type: String?,
    val refresh_token: String?,
    val expires_in: Int
)
