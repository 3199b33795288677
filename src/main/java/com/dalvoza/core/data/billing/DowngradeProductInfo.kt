package com.dalvoza.core.data.billing

/**
 * The "downgradeRequestInformation" of the account's billing answer: the app store product the
 * user asked to move down to, and when the request was made (a UTC date string).
 */
data class DowngradeProductInfo(
    val downgradeRequestProductId: String? = null,
    val downgradeRequestCreation: String? = null
)
