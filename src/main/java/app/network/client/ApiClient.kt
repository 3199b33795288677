/*
 * Builds one Retrofit instance for a base URL, backed by an OkHttp client with 60-second connect,
 * read and write timeouts and a tracking interceptor. The interceptor reads TrackingState on every
 * request, so a token set or cleared there applies to the next call. Responses go through Gson,
 * and calls may return RxJava 2 types.
 */
package app.network.client

import java.io.IOException
import java.util.UUID
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

class ApiClient(private val baseUrl: String) {
    private var apiVersion = "restapi/v2.1"
    val retrofit: Retrofit

    class TrackingInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            // newBuilder copies the request, and header() replaces any header of the same name
            // instead of adding a duplicate.
            val requestBuilder = chain.request().newBuilder()
                .header("X-DocuSign-TimeTrack", "Start," + TrackingState.timestamp)
                .header("X-DocuSign-ClientTransactionId", UUID.randomUUID().toString())
            // When the token is null, this header is left out.
            TrackingState.sessionToken?.let { requestBuilder.header("DS_A", it) }
            return chain.proceed(requestBuilder.build())
        }
    }

    init {
        val client = OkHttpClient.Builder()
            .connectTimeout(60, TimeUnit.SECONDS)
            .readTimeout(60, TimeUnit.SECONDS)
            .writeTimeout(60, TimeUnit.SECONDS)
            .addInterceptor(TrackingInterceptor())
            .build()

        retrofit = Retrofit.Builder()
            .baseUrl(baseUrl)
            .addConverterFactory(GsonConverterFactory.create())
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .build()
    }


}
