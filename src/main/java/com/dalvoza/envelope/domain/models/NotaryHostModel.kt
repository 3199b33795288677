/*
 * Holds a notary host's recipient details; all properties are mutable and default to null, except
 * requireIdLookup, which defaults to false.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Recipient

data class NotaryHostModel(
    var name: String? = null,
    var email: String? = null,
    var hostRecipientId: String? = null,
    var recipientId: String? = null,
    var recipientIdGuid: String? = null,
    var requireIdLookup: Boolean = false,
    var userId: String? = null,
    var roleName: String? = null,
    var status: Recipient.Status? = null
)
