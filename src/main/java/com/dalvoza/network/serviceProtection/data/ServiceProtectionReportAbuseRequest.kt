/*
 * Request body for an abuse report that names the envelope, recipient, sender and account
 * involved.
 */
package com.dalvoza.network.serviceProtection.data

import androidx.annotation.Keep

/**
 * Only comment, contactMe and shareWithSender may be null; Keep stops code shrinking from removing
 * or renaming these members.
 */
@Keep
data class ServiceProtectionReportAbuseRequest(
    val reason: String,
    val comment: String?,
    val contactMe: String?,
    val shareWithSender: String?,
    val envelopeId: String,
    val recipientId: String,
    val senderUserId: String,
    val email: String,
    val senderAccountId: String,
    val recipientUserId: String,
    val accountId: String,
    val baseUrl: String,
)
