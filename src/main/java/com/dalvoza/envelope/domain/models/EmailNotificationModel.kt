/*
 * Immutable email subject, body and language, all required non-null strings.
 */
package com.dalvoza.envelope.domain.models

data class EmailNotificationModel(
    val emailSubject:String,
    val emailBody:String,
    val supportedLanguage:String
)
