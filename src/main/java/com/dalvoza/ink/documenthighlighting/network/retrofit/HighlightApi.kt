/*
 * Declares the two endpoints that Retrofit turns into calls. Both take the account and envelope
 * ids as path segments, and DSDocumentHighlighting enqueues each one.
 */
package com.dalvoza.ink.documenthighlighting.network.retrofit

import com.dalvoza.ink.documenthighlighting.network.model.request.HighlightRequest
import com.dalvoza.ink.documenthighlighting.network.model.response.HighlightResponse
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface HighlightApi {
    /**
     * The body's fields carry the SerializedName keys percentage and filters, the latter wrapping
     * freeText.
     */
    @POST("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/search")
    fun getHighlights (@Path("accountId") accountId: String,
                       @Path("envelopeId") envelopeId: String,
                       @Body body: HighlightRequest
    ) : Call<HighlightResponse>

    /**
     * Returns raw JSON, so the caller reads allowFeature and deniedReason itself.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/test")
    fun checkIsFeatureAllowed (@Path("accountId") accountId: String,
                               @Path("envelopeId") envelopeId: String,
    ) : Call<JsonObject>
}
