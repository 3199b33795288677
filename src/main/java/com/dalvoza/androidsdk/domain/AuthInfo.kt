package com.dalvoza.androidsdk.domain

import com.dalvoza.androidsdk.domain.models.AuthSession

/**
 * The session of the logged-in user kept in memory, and how long (ms) before a token's expiry it
 * is already treated as expired.
 */
object AuthInfo {
    @Volatile
    var authSession: AuthSession? = null

    @Volatile
    var tokenExpiryOffset: Long = 0L
}
