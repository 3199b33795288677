/*
 * Retrofit suspend calls, run from a coroutine, for a user's profile and profile image under
 * accounts/{accountId}/users/{userId}. A non-2xx answer is thrown as an HttpException instead of
 * returned. The profile travels as a ProfileModel through the converter, while the image goes in
 * and out as raw bodies.
 */
package com.dalvoza.profile.data.api

import com.dalvoza.profile.domain.models.ProfileModel
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * A user's profile and profile image in an account.
 */
interface ProfileApi {

    /**
     * encoded = true puts the ids into the path as given, without percent-encoding, so they must
     * already be path-safe.
     */
    @GET("accounts/{accountId}/users/{userId}/profile")
    suspend fun getProfileApi(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "userId", encoded = true) userId: String
    ): ProfileModel

    @PUT("accounts/{accountId}/users/{userId}/profile")
    suspend fun putProfileApi(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "userId", encoded = true) userId: String,
        @Body profile: ProfileModel
    )

    /**
     * The caller reads the image bytes from this body and must close it.
     */
    @GET("accounts/{accountId}/users/{userId}/profile/image")
    suspend fun getProfileImageApi(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "userId", encoded = true) userId: String
    ): ResponseBody

    @PUT("accounts/{accountId}/users/{userId}/profile/image")
    suspend fun putProfileImageApi(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "userId", encoded = true) userId: String,
        @Body image: RequestBody
    )

    @DELETE("accounts/{accountId}/users/{userId}/profile/image")
    suspend fun deleteProfileImageApi(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Path(value = "userId", encoded = true) userId: String
    )
}
