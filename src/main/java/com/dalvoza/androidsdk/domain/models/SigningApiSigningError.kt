package com.dalvoza.androidsdk.domain.models

/** A signing error reported by the signing page: what to show, and whether to reload or redirect. */
data class SigningApiSigningError(
    val title: String?,
    val errorMessage: String?,
    val redirectUrl: String?,
    val reload: Boolean
)
