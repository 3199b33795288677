package com.dalvoza.androidsdk.domain.rest.model

/** The OAuth user-info response: the user's id (sub), names, email and accounts. */
data class UserInfo(
    val sub: String,
    val name: String,
    val given_name: String?,
    val family_name: String?,
    val created: String?,
    val email: String,
    val accounts: List<Account>
)
