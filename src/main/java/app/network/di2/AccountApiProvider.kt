/*
 * Creates a Gson-backed Retrofit for any base URL and an account API on it. The client has default
 * OkHttp settings and none of the interceptors used elsewhere.
 */
package app.network.di2

import android.content.Context
import app.host.HostSettingsFactory
import com.dalvoza.network.api.AccountServerApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object AccountApiProvider {
    fun createRetrofit(baseUrl: String): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(OkHttpClient())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }

    fun createAccountApi(retrofit: Retrofit): AccountServerApi {
        return retrofit.create(AccountServerApi::class.java)
    }

    /**
     * Returns the account server host from newly created host settings.
     */
    fun getAccountId(context: Context): String {
        val hostSettings = HostSettingsFactory.createHostSettings(context)
        return hostSettings.accountServerHost
    }
}
