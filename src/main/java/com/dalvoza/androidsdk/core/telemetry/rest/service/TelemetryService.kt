package com.dalvoza.androidsdk.core.telemetry.rest.service

import com.dalvoza.androidsdk.core.network.DSMRetrofitService
import com.dalvoza.androidsdk.core.telemetry.models.DSMTelemetryEvent
import io.reactivex.Completable
import io.reactivex.Single
import java.util.UUID
import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/**
 * Sends cached telemetry events to the telemetry server of the configured environment. The
 * server takes the instrumentation key instead of a user's token, so no login is needed.
 */
internal class TelemetryService : DSMRetrofitService() {

    interface TelemetryApi {
        @POST("events")
        fun sendEvents(
            @Header("InstrumentationKey") instrumentationKey: String,
            @Body events: List<DSMTelemetryEvent>
        ): Call<ResponseBody>
    }

    override fun isAccessTokenOrApiPasswordValid(): Single<Boolean> = Single.just(true)

    fun sendEvents(instrumentationKey: String, events: List<DSMTelemetryEvent>): Completable =
        wrapCompletable(TAG, UUID.randomUUID().toString()) {
            kazmonRetrofit.create(TelemetryApi::class.java).sendEvents(instrumentationKey, events)
        }

    companion object {
        val TAG: String = TelemetryService::class.java.simpleName
    }
}
