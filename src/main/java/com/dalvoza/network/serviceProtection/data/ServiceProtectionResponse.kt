/*
 * Approvals reply: an id, a done flag, a state, challenge strings and a version number.
 */
package com.dalvoza.network.serviceProtection.data

import androidx.annotation.Keep

@Keep
data class ServiceProtectionResponse(
    val id: String,
    val done: Boolean,
    val state: String,
    val challenges: List<String>,
    val version: Int
)
