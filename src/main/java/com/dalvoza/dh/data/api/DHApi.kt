/*
 * Retrofit interface of suspend calls to document highlight endpoints under one account and
 * envelope. Each call fills accountId and envelopeId into the path. The two POST calls serialize a
 * request model as the body and parse the reply into a typed response model. The feature check
 * returns an untyped Gson JsonObject.
 */
package com.dalvoza.dh.data.api

import com.dalvoza.dh.domain.models.request.HighlightRequest
import com.dalvoza.dh.domain.models.request.SpecificHighlightRequest
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.response.SpecificHighlightResponse
import com.google.gson.JsonObject
import app.network.annotations.CacheDuration as Timeout
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import java.util.concurrent.TimeUnit

interface DHApi {

    /**
     * POSTs a HighlightRequest to the search endpoint, with a Timeout (the imported CacheDuration)
     * of 30000 milliseconds.
     */
    @Timeout(duration = 30000, unit = TimeUnit.MILLISECONDS)
    @POST("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/search")
    suspend fun getHighlights(
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Body request: HighlightRequest
    ): HighlightResponse

    /**
     * Works like getHighlights but also sends expr as a query parameter and parses a
     * SpecificHighlightResponse.
     */
    @Timeout(duration = 30000, unit = TimeUnit.MILLISECONDS)
    @POST("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/specific")
    suspend fun getSpecificHighlights(
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Body request: SpecificHighlightRequest,
        @Query("expr") expr: String
    ): SpecificHighlightResponse

    /**
     * Has no Timeout annotation and no body, and leaves the reply as a raw JsonObject rather than
     * a typed model.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/test")
    suspend fun checkIsFeatureAllowed(
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
    ): JsonObject
}
