/*
 * Retrofit interface for the approvals endpoint, which takes an already built request body rather
 * than a typed object.
 */
package com.dalvoza.network.serviceProtection.api

import com.dalvoza.network.serviceProtection.data.ServiceProtectionResponse
import okhttp3.RequestBody
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Query

interface ServiceProtectionApi {
    /**
     * The key travels as the ik query parameter, and the reply is decoded into a
     * ServiceProtectionResponse.
     */
    @POST("/api/2.0/approvals")
    suspend fun approvalsSession(
        @Query("ik") apiKey: String,
        @Body body: RequestBody
    ): ServiceProtectionResponse
}
