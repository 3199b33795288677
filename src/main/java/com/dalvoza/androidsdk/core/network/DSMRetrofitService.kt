package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.util.DSMUtils
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * A class that is to be extended to provide the functionality of creating
 * retrofit instance for managed APIs.
 */
internal abstract class DSMRetrofitService : DSMBaseService() {

    /**
     * The base URL is read once, on first access. Later networkConfig changes don't reach this
     * instance.
     */
    val accountServerRetrofit by lazy {
        getDSRetrofit(DSMCore.getInstance().networkConfig.accountServerBaseUrl)
    }

    val restRetrofit by lazy {
        getDSRetrofit(DSMCore.getInstance().networkConfig.restBaseUrl)
    }

    val kazmonRetrofit by lazy {
        getDSRetrofit(DSMCore.getInstance().telemetryConfig.environment.kazmonServerBaseUrl)
    }

    /**
     * Builds a new client on every call, reading restBaseUrl at that moment.
     */
    fun getDSCustomRetrofit(timeoutSeconds: Long = 45): Retrofit {
        return getDSRetrofit(DSMCore.getInstance().networkConfig.restBaseUrl, timeoutSeconds)
    }

    private fun getDSRetrofit(baseUrl: String, timeoutSeconds: Long = 45): Retrofit {
        val okHttpClient = OkHttpClient.Builder().also {
            // Rebuild the request with its own method and body
            it.addInterceptor { originalChain ->
                val request = originalChain.request()
                val builder = request.newBuilder().method(request.method, request.body)
                originalChain.proceed(builder.build())
            }
            addInterceptor(it)
            // Connect and read timeouts never drop below 45 seconds: 30 gives 45, 120 gives 120.
            // Write stays at 45.
            if (timeoutSeconds > 45) {
                it.connectTimeout(timeoutSeconds, TimeUnit.SECONDS)
                it.readTimeout(timeoutSeconds, TimeUnit.SECONDS)
            } else {
                it.connectTimeout(45, TimeUnit.SECONDS)
                it.readTimeout(45, TimeUnit.SECONDS)
            }
            it.writeTimeout(45, TimeUnit.SECONDS)
            // Caps the whole call, from connect to end of body, at 750 seconds, whatever the
            // per-phase timeouts.
            it.callTimeout(750, TimeUnit.SECONDS)
        }.build()

        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create(DSMUtils.getGson()))
            .client(okHttpClient)
            .build()
    }
}
