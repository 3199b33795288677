/*
 * Builds the networking pieces for a Retrofit client: a base URL from the host settings' REST host
 * plus a versioned API path, a Gson converter factory, and an OkHttp client with two interceptors.
 * createRetrofit joins these, so callers build the pieces first and pass them in.
 */
package app.network2

import android.content.Context
import app.host.HostSettingsFactory
import app.network3.EndpointInterceptor
import app.network3.TelemetryInterceptor
import com.google.gson.Gson
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object NetworkModule {
    fun buildBaseUrl(context: Context): String {
        // No separator is added between the host and the path, so the REST host must already end
        // with a slash for the joined URL to be well formed.
        return HostSettingsFactory.createHostSettings(context).getRestHost() + "restapi/v2.1/"
    }

    fun createGsonConverterFactory(gson: Gson): GsonConverterFactory {
        return GsonConverterFactory.create(gson)
    }

    fun createHttpClient(
        endpointInterceptor: EndpointInterceptor,
        telemetryInterceptor: TelemetryInterceptor,
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added, so the endpoint
        // interceptor sees each request before the telemetry interceptor does.
        return OkHttpClient.Builder().addInterceptor(endpointInterceptor)
            .addInterceptor(telemetryInterceptor).build()
    }

    fun createRetrofit(
        okHttpClient: OkHttpClient,
        baseUrl: String,
        gsonConverterFactory: GsonConverterFactory,
    ): Retrofit {
        return Retrofit.Builder().baseUrl(baseUrl).addConverterFactory(gsonConverterFactory).client(okHttpClient).build()
    }
}
