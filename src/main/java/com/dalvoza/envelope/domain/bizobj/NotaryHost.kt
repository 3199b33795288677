package com.dalvoza.envelope.domain.bizobj

/**
 * @property hostRecipientId host recipient id of the recipient
 * @property recipientId recipient id of the recipient
 * @property recipientIdGuid recipient id Guid of the recipient
 * @property requireIdLookup true if  this recipient requires identity lookup
 * @property userId user id of the host
 * @property email email address of the host
 * @property name name of the host
 */
data class NotaryHost(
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
