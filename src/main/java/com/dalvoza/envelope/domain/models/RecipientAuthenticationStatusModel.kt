/*
 * Holds two AccessCodeResultModel results: the access code check and the signature provider check.
 */
package com.dalvoza.envelope.domain.models

data class RecipientAuthenticationStatusModel(
    val accessCodeResult: AccessCodeResultModel,
    val signatureProviderResult: AccessCodeResultModel
)
