package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSUser

/** The logged-in user with the session and the REST base URL of the account in use. */
data class AuthUser(
    val user: DSUser,
    val authSession: AuthSession,
    val restBaseUrl: String?
)
