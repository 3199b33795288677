package com.dalvoza.restapi.models

class RecipientPreviewModel {

    /** Used by Standard Recipient Preview scenarios **/
    class RecipientPreviewRequestPayload(envelopeId: String, val recipientId: String) {
        /**
         * Built once from the envelope id, e.g. "e1" gives ".../prepare/e1/add-fields"; the id
         * itself isn't kept.
         */
        val returnUrl = "https://app.example/prepare/$envelopeId/add-fields"
    }

    /** Used by Standard Recipient Preview scenarios **/
    class RecipientPreviewModelResponse {
        var url: String? = null
    }

    /** Used by Responsive Signing Recipient Preview scenarios **/
    data class RecipientResponsivePreviewRequestPayload(
        val source: String = "document"
    )

    /** Used by Responsive Signing Recipient Preview scenarios **/
    class RecipientResponsivePreviewModelResponse {
        /**
         * Null until set.
         */
        var htmlDefinitions: List<String>? = null
    }
}
