/*
 * Two Retrofit GET calls read an envelope's documents, either all merged into one combined file or
 * a single one picked by documentId. Both return a raw ResponseBody that the caller reads and
 * closes.
 */
package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.Path
import retrofit2.http.Streaming

/** Downloads an envelope's documents as PDF from the eSignature REST API. */
interface EnvelopeDocumentsApi {
    @Streaming
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/combined")
    fun getEnvelopeCombinedDocument(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String
    ): Call<ResponseBody>

    /**
     * The interface adds no headers of its own; every header is taken from headersMap.
     */
    @Streaming
    @GET("v2.1/accounts/{accountId}/envelopes/{envelopeId}/documents/{documentId}")
    fun getEnvelopeDocument(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Path("documentId") documentId: String
    ): Call<ResponseBody>
}
