/*
 * Declares one Retrofit POST that sends a nullable telemetry event with caller-supplied headers
 * and returns a bodiless Call.
 */
package com.dalvoza.telemetry.retrofit

import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import telemetry.event.TelemetryEvent

interface TelemetryApi {

    @POST("/api/v1/Telemetry")
    fun sendTelemetry(
        @HeaderMap headers: Map<String, String>,
        @Body request: TelemetryEvent?
    ): Call<Void>

}
