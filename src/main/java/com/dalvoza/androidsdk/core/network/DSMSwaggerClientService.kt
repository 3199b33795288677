package com.dalvoza.androidsdk.core.network

import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.exceptions.DSMCoreException
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.core.util.Generated
import com.dalvoza.esign.client.ApiClient
import okhttp3.Headers.Companion.toHeaders
import okhttp3.OkHttpClient
import java.util.UUID
import java.util.concurrent.TimeUnit

/**
 * Abstract class that provides the basic functions to interact with
 * the Swagger API client
 */
@Generated
abstract class DSMSwaggerClientService : DSMBaseService() {
    /**
     * Get authentication for the API request.
     */
    abstract fun getSwaggerClientAuthenticationHeader(): Pair<String, String>

    @Throws(DSMCoreException::class)
    fun createSwaggerApiClient(traceToken: String = UUID.randomUUID().toString()): ApiClient {
        val swaggerApiClient = ApiClient()
        val okHttpClient = OkHttpClient.Builder().also {
            addInterceptor(it)
            it.callTimeout(750, TimeUnit.SECONDS)
        }.build()
        swaggerApiClient.configureFromOkclient(okHttpClient)
        swaggerApiClient.adapterBuilder?.baseUrl(DSMCore.getInstance().networkConfig.restBaseUrl)

        if (useDefaultSwaggerClientHeaders()) {
            val pair = getSwaggerClientAuthenticationHeader()
            val token = DSMCore.getInstance().context.let {
                DSMUtils.getCommonApiHeaders(it, traceToken).toMutableMap()
            }
            token[pair.first] = pair.second
            swaggerApiClient.addAuthorization(KEY_AUTHORIZATION_SWAGGER) { chain ->
                val request = chain.request()
                    .newBuilder()
                    .headers(token.toHeaders())
                    .build()
                chain.proceed(request)
            }
        }
        return swaggerApiClient
    }

    @Throws(DSMCoreException::class)
    protected fun setSwaggerClientBaseUrl(swaggerClient: ApiClient, baseUrl: String) {
        val restBaseUrl = DSMUtils.appendRestApiPathToBaseUrl(DSMUtils.getBaseUrlFromLegacyBaseUrl(baseUrl))
        DSMCore.getInstance().networkConfig.restBaseUrl = restBaseUrl
        swaggerClient.adapterBuilder.baseUrl(restBaseUrl)
    }

    protected fun setSwaggerClientHeaders(swaggerClient: ApiClient, newHeaders: Map<String, String>) {
        swaggerClient.addAuthorization(KEY_AUTHORIZATION_SWAGGER) { chain ->
            val request = chain.request()
                .newBuilder()
                .headers(newHeaders.toHeaders())
                .build()
            chain.proceed(request)
        }
    }

    /**
     * Specify whether to use the default headers within this Swagger API client or not.
     */
    open fun useDefaultSwaggerClientHeaders(): Boolean {
        return true
    }

    companion object {
        const val KEY_AUTHORIZATION_SWAGGER = "SwaggerAuthorizationKey"
    }
}
