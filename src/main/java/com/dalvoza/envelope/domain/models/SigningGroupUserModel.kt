/*
 * Holds a signing group user's email, user name and id, each of which may be null.
 */
package com.dalvoza.envelope.domain.models

data class SigningGroupUserModel(
    val email: String?,
    val userName: String?,
    val userId: String?
)
