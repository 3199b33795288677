/*
 * Declares two suspending Retrofit calls on an account path, and both are marked as needing API
 * version V2. One posts a redirect URI and gets back a console link. The other sends plan, user,
 * email and admin details as query parameters and gets back eligibility flags.
 */
package com.dalvoza.transactions.data.api

import apiversion.ApiVersion
import com.dalvoza.transactions.domain.models.ConsoleLinkRequest
import com.dalvoza.transactions.domain.models.ConsoleLinkResponse
import com.dalvoza.transactions.domain.models.TransactionsSettingResponse
import app.network.annotations.ApiVersionRequired
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface TransactionsApi {
    /**
     * Headers are supplied on each call, and Retrofit URL-encodes the accountId before putting it
     * in the path.
     */
    @ApiVersionRequired(version = ApiVersion.V2)
    @POST("accounts/{accountId}/console_links")
    suspend fun fetchConsoleLink(
        @HeaderMap headers: Map<String, String>,
        @Path(value = "accountId") accountId: String,
        @Body request: ConsoleLinkRequest,
    ): ConsoleLinkResponse

    /**
     * Because of encoded = true, accountId is inserted exactly as given, so the caller must pass a
     * value that is already safe in a URL path.
     */
    @ApiVersionRequired(version = ApiVersion.V2)
    @GET("accounts/{accountId}/transactions/settings")
    suspend fun isEligible(
        @Path(value = "accountId", encoded = true) accountId: String,
        @Query("planId") planId: String,
        @Query("userGuid") userGuid: String,
        @Query("email") email: String,
        @Query("isAdmin") isAdmin: Boolean,
    ): TransactionsSettingResponse
}
