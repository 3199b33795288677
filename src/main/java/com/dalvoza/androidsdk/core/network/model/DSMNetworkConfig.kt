/*
 * Holds the account server and REST base URLs, both of which can be reassigned.
 */
package com.dalvoza.androidsdk.core.network.model

data class DSMNetworkConfig(
    var accountServerBaseUrl: String,
    var restBaseUrl: String
)
