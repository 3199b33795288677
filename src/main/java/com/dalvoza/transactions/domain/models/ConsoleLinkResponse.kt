package com.dalvoza.transactions.domain.models

/**
 * Result of the console link call, where the URI may be absent.
 */
data class ConsoleLinkResponse(
    val consoleLinkUri: String?,
)
