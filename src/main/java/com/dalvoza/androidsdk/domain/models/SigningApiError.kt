package com.dalvoza.androidsdk.domain.models

/** The error that the signing page reports through its "error" message; value is its text. */
data class SigningApiError(
    val value: String?
)
