/*
 * Holds mutable, nullable request fields for an envelope view, all null by default, plus a shared
 * authentication-method constant in the companion.
 */
package com.dalvoza.signing.domain.models

data class EnvelopeViewRequestModel(
    var authenticationMethod: String? = null,
    var clientUserId: String? = null,
    var recipientId: String? = null,
    var email: String? = null,
    var returnUrl: String? = null,
    var userName: String? = null,
    var userId: String? = null
) {

    companion object {
        const val AUTHENTICATION_METHOD = "Password"
    }
 }
