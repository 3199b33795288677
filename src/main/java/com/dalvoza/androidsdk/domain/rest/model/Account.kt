package com.dalvoza.androidsdk.domain.rest.model

/** An account of the user as the OAuth user-info endpoint lists it. */
data class Account(
    val account_id: String,
    val is_default: Boolean,
    val account_name: String,
    val base_uri: String?
)
