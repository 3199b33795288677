/*
 * Wires up the summary service in three steps. getSummaryBaseUrl picks a base URL from the
 * configured REST host name. provideRetrofit builds a Gson-backed Retrofit on that URL with the
 * given OkHttp client. provideSummaryApi then turns that Retrofit into a SummaryApi.
 */
package app.envelope.di

import android.content.Context
import app.host.HostSettingsFactory
import com.dalvoza.envelope.data.api.SummaryApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object SummaryApiProvider {

    /**
     * summaryBaseUrl must end with a slash, because Retrofit rejects base URLs without one.
     */
    fun provideRetrofit(okHttpClient: OkHttpClient, summaryBaseUrl: String): Retrofit =
        Retrofit.Builder()
            .baseUrl(summaryBaseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()

    fun provideSummaryApi(summaryService: Retrofit): SummaryApi =
        summaryService.create(SummaryApi::class.java)

    // base url for the configured environment
    fun getSummaryBaseUrl(context: Context): String = when {
        // Host names are compared ignoring case, so "demo" or "PROD" also match; any other name
        // falls back to the last URL.
        HostSettingsFactory.createHostSettings(context).getRestHostName()
            .equals("Demo", true) -> "https://s1.us.services.demo.example/"
        HostSettingsFactory.createHostSettings(context).getRestHostName()
            .equals("Stage", true) -> "https://s1.us.services.stage.example/"
        HostSettingsFactory.createHostSettings(context).getRestHostName()
            .equals("Prod", true) -> "https://services.example/"
        else -> "https://s1.us.services.dev.example/"
    }

}
