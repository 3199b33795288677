package com.dalvoza.androidsdk.domain.db.models

/** Table names of the SDK's entities that their @Entity annotations take from here. */
object DbModels {
    const val TABLE_ENVELOPE_DOCUMENTS = "envelopeDocument"
    const val TABLE_ENVELOPE_CUSTOM_FIELDS = "envelopeCustomFields"
}
