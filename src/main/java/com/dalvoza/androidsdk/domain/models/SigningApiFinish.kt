package com.dalvoza.androidsdk.domain.models

/** The signing page's answer to a finish request. */
data class SigningApiFinish(val finished: Boolean)
