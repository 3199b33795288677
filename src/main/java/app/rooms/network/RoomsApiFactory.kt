/*
 * Builds a Gson-backed Retrofit client for the rooms REST service and creates the transactions API
 * from it. Callers resolve the URL with getRoomsBaseUrl, pass it with an OkHttpClient to
 * createRetrofit, then hand that Retrofit to createTransactionsApi.
 */
package app.rooms.network

import android.content.Context
import android.util.Log
import app.host.HostSettingsFactory
import com.dalvoza.transactions.data.api.TransactionsApi
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RoomsApiFactory {

    fun createRetrofit(okHttpClient: OkHttpClient, roomsBaseUrl: String): Retrofit {
         Log.e("url", roomsBaseUrl)
        // Retrofit requires the base URL to end with a slash; every URL from getRoomsBaseUrl does.
        return Retrofit.Builder()
                .baseUrl(roomsBaseUrl)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build()
    }

    // Picks the rooms endpoint matching the configured environment
    fun getRoomsBaseUrl(context: Context): String {
        return when {
            // Host names are matched ignoring case, so "demo" also selects this endpoint;
            // unmatched names get the default URL.
            HostSettingsFactory.createHostSettings(context).getRestHostName().equals("Demo", true) -> "https://demo.rooms.example/restapi/v2.1/"
            HostSettingsFactory.createHostSettings(context).getRestHostName().equals("Stage", true) -> "https://stage.rooms.example/restapi/v2.1/"
            else -> "https://rooms.example/restapi/v2.1/"
        }
    }

    fun createTransactionsApi(roomsService: Retrofit): TransactionsApi {
        return roomsService.create(TransactionsApi::class.java)
    }
}
