/*
 * Retrofit interface that posts an abuse report object to the mobile report-abuse endpoint.
 */
package com.dalvoza.network.serviceProtection.api

import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseRequest
import com.dalvoza.network.serviceProtection.data.ServiceProtectionReportAbuseResponse
import retrofit2.http.Body
import retrofit2.http.POST

interface ServiceProtectionReportAbuseApi {
    /**
     * Suspends until the server replies; a non-success status is thrown by Retrofit as an
     * exception rather than returned, and the reply carries only a trace token.
     */
    @POST("/api/1.0/mobile-report-abuse")
    suspend fun serviceProtectionReportAbuse(
        @Body request: ServiceProtectionReportAbuseRequest
    ): ServiceProtectionReportAbuseResponse
}
