/*
 * Retrofit interface for the two document highlight endpoints. Both take account and envelope IDs
 * in the path, resolved against the base URL of the Retrofit client. getHighlights posts a
 * HighlightRequest body and expects a HighlightResponse.
 */
package com.dalvoza.documenthighlighting.retrofit

import com.dalvoza.documenthighlighting.model.request.HighlightRequest
import com.dalvoza.documenthighlighting.model.response.HighlightResponse
import com.google.gson.JsonObject

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path

interface HighlightApi {
    /**
     * Method: getHighlights
     *
     * @param accountId Unique account ID
     * @param envelopeId Unique envelope ID
     * @param highlightRequest [HighlightRequest]
     * @return Call<[HighlightResponse]>
     */
    @POST("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/search")
    fun getHighlights(@Path("accountId") accountId: String,
                      @Path("envelopeId") envelopeId: String,
                      @Body highlightRequest: HighlightRequest): Call<HighlightResponse>

    /**
     * Returns an untyped JsonObject rather than a model class. verifyDHPermission reads
     * allowFeature and deniedReason from it by name.
     */
    @GET("accounts/{accountId}/envelopes/{envelopeId}/document_highlight/test")
    fun checkIsFeatureAllowed(@Path("accountId") accountId: String,
                              @Path("envelopeId") envelopeId: String): Call<JsonObject>

}
