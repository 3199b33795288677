/*
 * Declares the suspending Retrofit calls for a user's stored signatures and for a recipient's
 * signature or initials on an envelope. Listing supplies the signature ids that the fetch, upload
 * and delete calls need, along with an image type. Non-success HTTP statuses are thrown as
 * exceptions.
 */
package com.dalvoza.signature.data.api

import com.dalvoza.signature.domain.models.SignatureListResponse
import com.dalvoza.signature.domain.models.SignatureResponse
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * Every path value is marked encoded, so Retrofit inserts it unchanged; callers must
 * percent-encode ids containing reserved characters such as a slash.
 */
internal interface SignatureApi {

    @GET("accounts/{accountId}/users/{userId}/signatures")
    suspend fun getSignatureList(
        @Path("accountId", encoded = true) accountId: String,
        @Path("userId", encoded = true) userId: String,
    ): SignatureListResponse


    /**
     * Returns Unit, so any response body is discarded.
     */
    @DELETE("accounts/{accountId}/users/{userId}/signatures/{signatureId}")
    suspend fun deleteSignatureAndInitials(
        @Path("accountId", encoded = true) accountId: String,
        @Path("userId", encoded = true) userId: String,
        @Path("signatureId", encoded = true) signatureId: String
    )

    /**
     * Same URL as above plus an imageType segment that names the single image to remove.
     */
    @DELETE("accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}")
    suspend fun deleteSignatureOrInitials(
        @Path("accountId", encoded = true) accountId: String,
        @Path("userId", encoded = true) userId: String,
        @Path("signatureId", encoded = true) signatureId: String,
        @Path("imageType", encoded = true) imageType: String
    ): SignatureResponse

    @Headers(
        "Content-Type:image/gif"
    )
    /**
     * Retrofit binds path parameters by name, so listing them in a different order from the URL
     * has no effect.
     */
    @PUT("accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}")
    suspend fun addOrUpdateSignature(
        @Path("accountId", encoded = true) accountId: String,
        @Path("imageType", encoded = true) imageType: String,
        @Path("signatureId", encoded = true) signatureId: String,
        @Path("userId", encoded = true) userId: String,
        @Body body: RequestBody
    ): SignatureResponse


    /**
     * Returns the image bytes unparsed; nullable, so a response without a body yields null instead
     * of failing.
     */
    @GET("accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}")
    suspend fun getSignatureOrInitialsImage(
        @Path("accountId", encoded = true) accountId: String,
        @Path("userId", encoded = true) userId: String,
        @Path("signatureId", encoded = true) signatureId: String,
        @Path("imageType", encoded = true) imageType: String,
    ): ResponseBody?

    @Headers(
        "Content-Type:image/png"
    )
    /**
     * Addresses the image by envelope and recipient rather than by user and signature, and
     * declares PNG rather than GIF.
     */
    @PUT("accounts/{accountId}/envelopes/{envelopeId}/recipients/{recipientId}/{imageType}")
    suspend fun setRecipientSignatureOrInitials(
        @Path("accountId", encoded = true) accountId: String,
        @Path("envelopeId", encoded = true) envelopeId: String,
        @Path("recipientId", encoded = true) recipientId: String,
        @Path("imageType", encoded = true) imageType: String,
        @Body body: RequestBody?
    ): SignatureResponse

}
