/*
 * One call returns the user's signatures parsed into UserSignaturesInformation, and the other
 * streams one signature image as raw bytes. Unlike the other APIs, neither call takes a header
 * map.
 */
package com.dalvoza.androidsdk.domain.rest.api

import api.model.UserSignaturesInformation
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import retrofit2.http.Streaming

/** The user's adopted signatures and their images from the eSignature REST API. */
interface UserSignatureApi {
    /**
     * Retrofit leaves a null query value out of the URL, so passing null for stampType sends no
     * stamp_type at all.
     */
    @GET("v2.1/accounts/{accountId}/users/{userId}/signatures")
    fun userSignaturesGetUserSignatures(
        @Path("accountId") accountId: String,
        @Path("userId") userId: String,
        @Query("stamp_type") stampType: String?
    ): Call<UserSignaturesInformation>

    /**
     * The parameters are declared in a different order from the path, so callers must follow this
     * declared order. A null include_chrome is left out of the URL.
     */
    @Streaming
    @GET("v2.1/accounts/{accountId}/users/{userId}/signatures/{signatureId}/{imageType}")
    fun userSignaturesGetUserSignatureImage(
        @Path("accountId") accountId: String,
        @Path("imageType") imageType: String,
        @Path("signatureId") signatureId: String,
        @Path("userId") userId: String,
        @Query("include_chrome") include_chrome: Boolean?
    ): Call<ResponseBody>
}
