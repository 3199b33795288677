/*
 * Builds the networking stack for the service-protection APIs. createOkHttpClient assembles an
 * OkHttpClient from injected interceptors, a token authenticator and an optional cache.
 * createRetrofit wraps that client with a lenient Gson converter for a given base URL, and the two
 * create…Api methods turn a Retrofit instance into API proxies. The calls chain in that order:
 * client, then Retrofit with a URL, then API. The base URL comes from the two getProtect… methods,
 * which map the REST host name from host settings to a fixed host per environment.
 */
package app.network.di

import android.content.Context
import app.auth.TokenAuthenticator
import app.config.FeatureFlag
import app.config3.EventHandler
import app.host.HostSettingsFactory
import app.network3.CacheControlInterceptor
import app.network3.EndpointInterceptor
import app.network3.HeaderInterceptor
import app.network3.TelemetryInterceptor
import app.network3.TimeoutInterceptor
import app.security.CertificatePinning
import com.dalvoza.network.serviceProtection.api.ServiceProtectionApi
import com.dalvoza.network.serviceProtection.api.ServiceProtectionReportAbuseApi
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds no state; every method builds fresh builders and instances on each call, so a caller that
 * wants one shared client or Retrofit must keep the returned object.
 */
object ServiceProtectionNetwork {
    
    /**
     * OkHttp runs application interceptors in the order they are added: header, endpoint, optional
     * pinning, timeout, then telemetry. Each one sees the request as changed by those before it.
     * The cache-control interceptor is added as a network interceptor, which OkHttp runs only for
     * calls that reach the network, after the cache lookup.
     */
    fun createOkHttpClient(
        headerInterceptor: HeaderInterceptor,
        endpointInterceptor: EndpointInterceptor,
        timeoutInterceptor: TimeoutInterceptor,
        telemetryInterceptor: TelemetryInterceptor,
        responseCacheControlInterceptor: CacheControlInterceptor,
        authTokenRefreshAuthenticator: TokenAuthenticator,
        cache: Cache?,
        feature: EventHandler
    ): OkHttpClient {
        val okHttpClientBuilder = OkHttpClient.Builder()
        
        okHttpClientBuilder.apply {
            // With CERT_PINNING on, TLS uses the socket factory and trust manager from
            // CertificatePinning; with it off, the builder keeps the platform defaults.
            if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
                sslSocketFactory(CertificatePinning.sslSocketFactory(), CertificatePinning.trustManager())
            }
            addInterceptor(headerInterceptor)
            addInterceptor(endpointInterceptor)
            if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
                // Sits after the endpoint interceptor, so it sees the request as that interceptor
                // left it.
                addInterceptor(CertificatePinning.pinningInterceptor())
            }
            addInterceptor(timeoutInterceptor)
            addInterceptor(telemetryInterceptor)
            addNetworkInterceptor(responseCacheControlInterceptor)
            // OkHttp calls the authenticator when a response asks for authentication, such as HTTP
            // 401, so the token refresh can retry the request.
            authenticator(authTokenRefreshAuthenticator)
            // A null cache leaves the client with no HTTP response cache.
            if (cache != null) {
                cache(cache)
            }
        }
        
        return okHttpClientBuilder.build()
    }
    
    /**
     * Lenient Gson accepts JSON that strict parsing rejects, such as unquoted names or
     * single-quoted strings. Retrofit's builder throws if baseUrl does not parse as an HTTP URL.
     */
    fun createRetrofit(okHttpClient: OkHttpClient, baseUrl: String): Retrofit {
        val gson = GsonBuilder()
            .setLenient()
            .create()
        
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    
    /**
     * Uses the same converter setup as createRetrofit, but over a plain OkHttpClient. None of the
     * interceptors, the authenticator, pinning or the cache apply to its calls.
     */
    fun createDefaultRetrofit(baseUrl: String): Retrofit {
        val okHttpClient = OkHttpClient()
        val gson = GsonBuilder()
            .setLenient()
            .create()
        
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }
    
    /**
     * Retrofit builds a proxy that implements the interface. Its calls go through whichever client
     * the Retrofit instance was built with.
     */
    fun createServiceProtectionApi(retrofit: Retrofit): ServiceProtectionApi {
        return retrofit.create(ServiceProtectionApi::class.java)
    }
    
    fun createReportAbuseApi(retrofit: Retrofit): ServiceProtectionReportAbuseApi {
        return retrofit.create(ServiceProtectionReportAbuseApi::class.java)
    }
    
    // Picks the protect host for the configured environment
    fun getProtectBaseUrl(context: Context): String {
        // Host settings are created anew on each call, and their REST host name serves as the
        // environment key.
        val hostSettings = HostSettingsFactory.createHostSettings(context)
        val environmentKey = hostSettings.getRestHostName()
        
        // Matching ignores case, so "production" and "PRODUCTION" both pick the production host.
        // Any other value, including an empty name, falls to the last branch.
        return when {
            environmentKey.equals("Production", ignoreCase = true) -> {
                "https://protect.service.example"
            }
            environmentKey.equals("Demo", ignoreCase = true) -> {
                "https://protect-d.service.example"
            }
            environmentKey.equals("Stage", ignoreCase = true) -> {
                "https://protect-s.service.example"
            }
            else -> {
                // Unknown environments use the test host
                "https://tk1r1-protect.tk.service.example"
            }
        }
    }
    
    // Helper method to get the protect endpoint for current environment
    fun getProtectBaseUrlForEnvironment(context: Context): String {
        // Uses the same mapping as getProtectBaseUrl except for the fallback: an unmatched key
        // such as "QA" gets the production host here instead of the test host.
        val hostSettings = HostSettingsFactory.createHostSettings(context)
        val environmentKey = hostSettings.getRestHostName()
        
        return when {
            environmentKey.equals("Production", ignoreCase = true) -> {
                "https://protect.service.example"
            }
            environmentKey.equals("Demo", ignoreCase = true) -> {
                "https://protect-d.service.example"
            }
            environmentKey.equals("Stage", ignoreCase = true) -> {
                "https://protect-s.service.example"
            }
            else -> {
                "https://protect.service.example"
            }
        }
    }
}
