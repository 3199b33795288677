/*
 * Builds a Retrofit instance with Gson conversion and a fresh OkHttpClient, then turns it into an
 * AryaCookieApi proxy; pass the result of createRetrofit into createAryaCookieApi.
 */
package network

import com.dalvoza.network.arya.api.AryaCookieApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AryaRetrofitFactory {
    val baseUrl: String
        get() = "https://api.example"

    // Create Retrofit instance with a default OkHttpClient
    fun createRetrofit(baseUrl: String): Retrofit {
        // A new client on every call, so separate Retrofit instances share no connection pool.
        val okHttpClient = OkHttpClient()
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun createAryaCookieApi(retrofit: Retrofit): AryaCookieApi {
        return retrofit.create(AryaCookieApi::class.java)
    }
}
