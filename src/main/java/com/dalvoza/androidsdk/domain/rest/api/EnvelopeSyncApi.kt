/*
 * Two multipart Retrofit calls upload an envelope signed offline. The POST creates a new envelope
 * from its JSON definition, its documents and tab images. The PUT sends a recipients JSON part and
 * tab images to an envelope the server already has. Both return the raw body, which the caller
 * must parse.
 */
package com.dalvoza.androidsdk.domain.rest.api

import okhttp3.MultipartBody
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.HeaderMap
import retrofit2.http.Multipart
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Part
import retrofit2.http.Path

/** Sync of envelopes signed offline: the envelope or its signed recipients, with tab images. */
interface EnvelopeSyncApi {
    /**
     * The definition is sent as the part named envelope_definition, while documents and tabImages
     * have no name here, so each entry must be a MultipartBody.Part that carries its own part
     * name.
     */
    @Multipart
    @POST("v2.1/accounts/{accountId}/envelopes")
    fun createEnvelopeWithSignInitialImage(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Part("envelope_definition") envelopeDefinition: RequestBody,
        @Part documents: List<MultipartBody.Part>,
        @Part tabImages: List<MultipartBody.Part>
    ): Call<ResponseBody>

    /**
     * The envelopeId in the path selects the envelope, and only recipients and tab images are
     * sent, with no documents.
     */
    @Multipart
    @PUT("v2.1/accounts/{accountId}/envelopes/{envelopeId}/recipients")
    fun updateEnvelopeWithRecipientAndTabs(
        @HeaderMap headersMap: Map<String, String>,
        @Path("accountId") accountId: String,
        @Path("envelopeId") envelopeId: String,
        @Part("recipients") recipients: RequestBody,
        @Part tabImages: List<MultipartBody.Part>
    ): Call<ResponseBody>
}
