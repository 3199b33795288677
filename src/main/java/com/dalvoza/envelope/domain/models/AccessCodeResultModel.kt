/*
 * Pairs an access code status with the time the event occurred.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Recipient
import java.util.Date

data class AccessCodeResultModel(
    val eventTimeStamp:Date,
    val status: Recipient.AccessCodeStatus
)
