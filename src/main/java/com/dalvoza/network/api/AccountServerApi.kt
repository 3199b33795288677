package com.dalvoza.network.api

import com.dalvoza.network.responses.AccessTokenResponse
import retrofit2.Call
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.HeaderMap
import retrofit2.http.POST

/**
 * The account server's OAuth token endpoint, relative to the account server host.
 */
interface AccountServerApi {

    /**
     * Trades a refresh token for a new access token; the parameters (grant type, client id,
     * scope, refresh token) are sent form-encoded.
     */
    @FormUrlEncoded
    @POST("oauth/token")
    fun refreshAccessToken(
        @HeaderMap headers: Map<String, String>,
        @FieldMap params: Map<String, String>
    ): Call<AccessTokenResponse>
}
