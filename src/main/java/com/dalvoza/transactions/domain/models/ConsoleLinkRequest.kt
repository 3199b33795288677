/*
 * Request body that carries the redirect URI for the console link call.
 */
package com.dalvoza.transactions.domain.models

data class ConsoleLinkRequest(val redirectUri: String)
