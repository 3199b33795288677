/*
 * Pairs an identity verification workflow id with its allowed input options.
 */
package com.dalvoza.envelope.domain.models

data class IdentityVerificationModel(
    val workflowId: String,
    val inputOptions: List<String>
)
