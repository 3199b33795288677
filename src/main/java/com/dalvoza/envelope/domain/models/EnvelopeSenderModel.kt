/*
 * Carries an envelope sender's user name, user ID and email as read-only, non-null strings.
 */
package com.dalvoza.envelope.domain.models

data class EnvelopeSenderModel(
    val userName: String,
    val userId: String,
    val email: String
)
