package com.dalvoza.androidsdk.domain.models

/** What is sent to the signing page to decline: the reason, and whether consent is withdrawn for all. */
data class SigningApiDeclineRequest(val reason: String?, val isGlobal: Boolean)
