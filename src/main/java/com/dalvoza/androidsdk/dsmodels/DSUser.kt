package com.dalvoza.androidsdk.dsmodels

/** The logged-in user: the user id, name, email, the account in use and all the user's accounts. */
data class DSUser(
    val userId: String,
    val name: String,
    val email: String,
    val accountId: String,
    val accounts: List<DSAccount>?
)
