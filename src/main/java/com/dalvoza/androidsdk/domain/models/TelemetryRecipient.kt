package com.dalvoza.androidsdk.domain.models

import com.dalvoza.androidsdk.dsmodels.DSRecipientType

/** A recipient as telemetry reports the routing order of an envelope made from a template. */
data class TelemetryRecipient(
    val recipientId: String,
    val type: DSRecipientType?,
    val routingOrder: Int?,
    val roleName: String?
)
