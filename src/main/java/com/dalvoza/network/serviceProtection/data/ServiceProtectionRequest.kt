/*
 * Mutable request with an action and challenge; state defaults to empty and features to null.
 */
package com.dalvoza.network.serviceProtection.data

import androidx.annotation.Keep

@Keep
data class ServiceProtectionRequest(
    var state: String = "",
    var action: String,
    var challenge: String,
    var features: Map<String, String>? = null
)
