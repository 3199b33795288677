package com.dalvoza.androidsdk.domain.models

/** The decline options that the signing page reports: the reasons to pick from and what is allowed. */
data class SigningApiDeclineOptions(
    val reasonChoices: List<String>,
    val reasonIsRequired: Boolean,
    val canUseOwnReason: Boolean,
    val canWithdrawConsent: Boolean
)
