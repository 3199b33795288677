/*
 * Reads a generated sender summary for one document and posts feedback about it. Both paths start
 * with a slash, so Retrofit resolves them against the host root rather than the base URL's path.
 * 30000 ms on getSummary's CacheDuration is 30 seconds.
 */
package com.dalvoza.envelope.data.api

import app.network.annotations.CacheDuration
import com.dalvoza.envelope.domain.models.DocumentSummaryResponse
import com.dalvoza.envelope.domain.models.SummaryFeedbackBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import java.util.concurrent.TimeUnit

interface SummaryApi {
    @GET("/devx-iam/v1/accounts/{accountId}/art/document/{documentId}/sender-summary")
    @CacheDuration(duration = 30000, unit = TimeUnit.MILLISECONDS)
    suspend fun getSummary(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("documentId", encoded = true) documentId: String
    ): DocumentSummaryResponse

    /**
     * Returns Unit, so a successful post yields nothing, and a non-2xx reply throws HttpException.
     */
    @POST("/devx-iam/v1/accounts/{accountId}/art/document/{documentId}/feedback")
    suspend fun submitFeedback(
        @retrofit2.http.Path("accountId", encoded = true) accountId: String,
        @retrofit2.http.Path("documentId", encoded = true) documentId: String,
        @Body body: SummaryFeedbackBody
    )
}
