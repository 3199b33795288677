/*
 * Immutable pair holding a summary text and its identifier, both required.
 */
package com.dalvoza.envelope.domain.models

data class DocumentSummaryResponse(
    val summary: String,
    val summaryId: String
)
