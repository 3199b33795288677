/*
 * Groups an envelope's recipients into one list of RecipientModel per role, next to a separate
 * recipient count.
 */
package com.dalvoza.envelope.domain.models

/**
 * Every property is nullable and mutable, but defaults to zero or an empty list rather than null.
 */
data class EnvelopeRecipientsModel(
    var recipientCount: Int? = 0,
    var agents: List<RecipientModel>? = listOf(),
    var carbonCopies: List<RecipientModel>? = listOf(),
    var certifiedDeliveries: List<RecipientModel>? = listOf(),
    var editors: List<RecipientModel>? = listOf(),
    var intermediaries: List<RecipientModel>? = listOf(),
    var inPersonSigners: List<RecipientModel>? = listOf(),
    var signers: List<RecipientModel>? = listOf(),
    var witnesses: List<RecipientModel>? = listOf()
)
