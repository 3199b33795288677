package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/** Envelope creation and recipient images of the eSignature REST API. */
interface EnvelopeApi {
    /** Creates an envelope from its definition (a JSON part) and its documents (file parts). */
    @Multipart
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeFromLocalEnvelope(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Part("envelope_definition") envelopeDefinition: RequestBody,
        @Part documents: List<MultipartBody.Part?>
    ): Call<ResponseBody>

    /** Creates an envelope from a server template and the roles that fill it. */
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeFromTemplate(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Body envelopeDefinition: RequestBody
    ): Call<ResponseBody>

    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/initials_image")
    fun setRecipientInitialsImage(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Path("recipientId") recipientId: String,
        @Body image: RequestBody
    ): Call<ResponseBody>

    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/signature_image")
    fun setRecipientSignatureImage(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Path("recipientId") recipientId: String,
        @Body image: RequestBody
    ): Call<ResponseBody>
}
