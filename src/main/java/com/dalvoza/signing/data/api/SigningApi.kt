package com.dalvoza.signing.data.api

import com.dalvoza.signing.domain.models.EnvelopeViewRequestModel
import com.dalvoza.signing.domain.models.EnvelopeViewResponseModel
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Path

/**
 * Signing requests of an envelope.
 */
interface SigningApi {

    /**
     * Asks for the signing page URL of the recipient that the request model names.
     */
    @POST("accounts/{accountId}/envelopes/{envelopeId}/views/recipient")
    suspend fun getRecipientURL(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "envelopeId", encoded = true) envelopeId: String,
        @Body model: EnvelopeViewRequestModel
    ): EnvelopeViewResponseModel
}
