/*
 * Bundles summary feedback fields; unless set, the type is email_message, the action is
 * submitFeedback and data is an empty map.
 */
package com.dalvoza.envelope.domain.models

data class SummaryFeedbackBody(

    val summaryId: String = "",
    val summaryType: String = "email_message",
    val action: String = "submitFeedback",
    val data: Map<String, Any> = HashMap()
)
