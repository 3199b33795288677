/*
 * Groups a notary host's recipient details; every field except notaryHostStatus defaults to null,
 * so only the status is required.
 */
package com.dalvoza.androidsdk.domain.db.models

import com.dalvoza.androidsdk.util.RecipientStatus

data class NotaryHost(
    var notaryHostName: String? = null,
    var notaryHostEmail: String? = null,
    var notaryHostRecipientId: Long? = null,
    var notaryHostRecipientIdGuid: String? = null,
    var notaryHostUserId: String? = null,
    var notaryHostRoleName: String? = null,
    var notaryHostStatus: RecipientStatus
)
