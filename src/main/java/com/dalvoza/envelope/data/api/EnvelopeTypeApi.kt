/*
 * Fetches the latest version of the envelope-types model for an account from a models registry,
 * decoded as EnvelopeTypeModel. One path uses an api/proxy prefix and sends no locale; the other
 * is direct and takes a locale query value.
 */
package com.dalvoza.envelope.data.api

import com.dalvoza.envelope.domain.models.EnvelopeTypeModel
import retrofit2.http.GET
import retrofit2.http.Query

interface EnvelopeTypeApi {
    @GET("api/proxy/models-registry/v1/accounts/{accountId}/models/com.dalvoza.esign.envelopetypes/versions/latest")
    suspend fun getEnvelopeTypeDev(@retrofit2.http.Path("accountId", encoded = true) accountId: String): EnvelopeTypeModel

    @GET("models-registry/v1/accounts/{accountId}/models/com.dalvoza.esign.envelopetypes/versions/latest")
    suspend fun getEnvelopeType(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @Query("locale") locale: String) : EnvelopeTypeModel
}
