package com.dalvoza.network.arya.data

/**
 * The arya cookie service's answer: the tracking id.
 */
data class AryaCookieResponse(
    val uuid: String
)
