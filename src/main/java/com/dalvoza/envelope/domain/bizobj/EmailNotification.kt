/*
 * Holds an email's subject, body and language, each optional.
 */
package com.dalvoza.envelope.domain.bizobj

data class EmailNotification(
    var emailSubject: String? = null,
    var emailBody: String? = null,
    var supportedLanguage: String? = null
)
