package com.dalvoza.androidsdk.domain.rest.model

/** The server's answer when the recipients of an envelope (signed offline) are updated on it. */
data class EnvelopeRecipientUpdateResponse(
    val recipientUpdateResults: List<RecipientUpdateResult>?
) {
    data class RecipientUpdateResult(val recipientId: String?, val errorDetails: ErrorDetails?)

    data class ErrorDetails(val errorCode: String?, val message: String?)
}
