package com.dalvoza.profile.domain.models

/**
 * How many envelopes the user has sent and signed, and when last, as the profile API reports it.
 */
data class UsageHistoryModel(
    var sentCount: String? = null,
    var signedCount: String? = null,
    var lastSentDateTime: String? = null,
    var lastSignedDateTime: String? = null
)
