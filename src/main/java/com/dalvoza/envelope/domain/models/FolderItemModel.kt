/*
 * Holds one envelope's summary as shown in a folder listing: its identity, sender, recipients,
 * status and key timestamps.
 */
package com.dalvoza.envelope.domain.models

import com.dalvoza.envelope.domain.bizobj.Envelope
import java.util.Date
import java.util.UUID

/**
 * Every field is non-null, so each date must be supplied.
 */
data class FolderItemModel(
    val completedDateTime: Date,
    val createdDateTime: Date,
    val envelopeId: UUID,
    val ownerName: String,
    val sender: EnvelopeSenderModel,
    val sentDateTime: Date,
    val status: Envelope.Status,
    val emailSubject: String,
    val recipients: EnvelopeRecipientsModel,
    val is21CFRPart11: Boolean,
    val lastModifiedDateTime: Date
)
