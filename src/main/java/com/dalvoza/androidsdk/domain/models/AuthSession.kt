package com.dalvoza.androidsdk.domain.models

/**
 * The session of the logged-in user: OAuth tokens with the access token's expiry time (ms since
 * the epoch), or, for a legacy login, the API password, which expires at the same time.
 */
data class AuthSession(
    var accessToken: String?,
    var refreshToken: String?,
    val accessTokenExpiryTime: Long?,
    var apiPassword: String?
) {
    /** A legacy session authenticates with the API password instead of an access token. */
    val isLegacy: Boolean
        get() = accessToken.isNullOrEmpty() && !apiPassword.isNullOrEmpty()

    val isLegacyAuthExpired: Boolean
        get() = isLegacy && (accessTokenExpiryTime ?: 0L) <= System.currentTimeMillis()
}
