/*
 * Supplies the shared networking pieces: a disk cache, OkHttp clients, a Gson with custom date and
 * enum deserializers, Retrofit instances and URLs derived from the host. Both client factories
 * build the same interceptor chain in the same order, and only provideOkHttpClient attaches a
 * cache. The output of provideCache feeds provideOkHttpClient, whose client, together with
 * provideGson's output, feeds the Retrofit factories.
 */
package app.network.di2

import android.content.Context
import android.os.StatFs
import android.os.storage.StorageManager
import androidx.core.content.ContextCompat
import app.auth.TokenAuthenticator
import app.config.FeatureFlag
import app.config3.EventHandler
import app.host.HostSettingsFactory
import app.util.logging.DsLogger
import app.network.converter.RoutingConverterFactory
import app.network3.CacheControlInterceptor
import app.network3.EndpointInterceptor
import app.network3.HeaderInterceptor
import app.network3.TelemetryInterceptor
import app.network3.TimeoutInterceptor
import app.security.CertificatePinning
import com.dalvoza.network.util.DateDeserializer
import com.dalvoza.network.util.EnumDeserializer
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import okhttp3.Cache
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.simplexml.SimpleXmlConverterFactory
import java.io.File
import java.net.URL
import java.util.Date

object NetworkProviders {

    private val tag: String = NetworkProviders::class.java.getName()

    /**
     * The cache size is the system cache quota for the volume when that quota is positive, and
     * otherwise the free bytes there. On IllegalArgumentException it retries in a private app
     * directory sized by its free bytes. If that also fails, it logs and returns null.
     */
    fun provideCache(context: Context, logger: DsLogger): Cache? {
        val cacheDirectory = File(context.cacheDir, "network_cache")
        var cache: Cache? = null
        val storageManager: StorageManager? =
            ContextCompat.getSystemService(
                context, StorageManager::class.java
            )
        try {
            if (storageManager != null) {
                // For example, a 50 MB quota caps the cache at 50 MB, while a quota of 0 uses the
                // free bytes instead.
                cache =
                    if (storageManager.getCacheQuotaBytes(storageManager.getUuidForPath(cacheDirectory)) > 0)
                        Cache(
                            cacheDirectory,
                            storageManager.getCacheQuotaBytes(storageManager.getUuidForPath(cacheDirectory))
                        )
                    else
                        Cache(cacheDirectory, getAvailableSize(cacheDirectory))
            } else {
                cache = Cache(cacheDirectory, getAvailableSize(cacheDirectory))
            }
        } catch (e: IllegalArgumentException) {
            try {
                // getDir creates this folder if it is missing.
                val externalCacheFolder: File = context.getDir("network_cache", Context.MODE_PRIVATE)
                cache = Cache(
                    externalCacheFolder,
                    getAvailableSize(externalCacheFolder)
                )
            } catch (iae: IllegalArgumentException) {
                // Only the second failure is logged; the first exception is dropped.
                logger.log(
                    101,
                    tag,
                    "Got Exception while instantiating the network cache",
                    iae,
                    1
                )
            }
        }

        return cache
    }

    /**
     * Same chain as provideOkHttpClient, but no Cache is ever attached.
     */
    fun provideOkHttpClientWithoutCache(
        headerInterceptor: HeaderInterceptor,
        endpointInterceptor: EndpointInterceptor,
        timeoutInterceptor: TimeoutInterceptor,
        telemetryInterceptor: TelemetryInterceptor,
        responseCacheControlInterceptor: CacheControlInterceptor,
        authTokenRefreshAuthenticator: TokenAuthenticator,
        feature: EventHandler
    ): OkHttpClient {
        val clientBuilder = OkHttpClient.Builder()

        // Apply certificate pinning if enabled
        if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
            clientBuilder.sslSocketFactory(
                CertificatePinning.sslSocketFactory(),
                CertificatePinning.trustManager()
            )
        }

        // Application interceptors run in the order they are added, so header and endpoint see the
        // request before pinning, timeout and telemetry do.
        clientBuilder.addInterceptor(headerInterceptor)
        clientBuilder.addInterceptor(endpointInterceptor)
        // configureBuilder has an empty body, so this call changes nothing.
        configureBuilder(clientBuilder)

        // Add certificate pinning interceptor if enabled
        if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
            clientBuilder.addInterceptor(CertificatePinning.pinningInterceptor())
        }

        clientBuilder.addInterceptor(timeoutInterceptor)
        clientBuilder.addInterceptor(telemetryInterceptor)
        // As a network interceptor it runs only on responses fetched over the network, never on
        // cache hits.
        clientBuilder.addNetworkInterceptor(responseCacheControlInterceptor)
        // OkHttp calls the authenticator on a 401 response, and it returns a retry request or
        // null.
        clientBuilder.authenticator(authTokenRefreshAuthenticator)

        return clientBuilder.build()
    }

    fun provideOkHttpClient(
        headerInterceptor: HeaderInterceptor,
        endpointInterceptor: EndpointInterceptor,
        timeoutInterceptor: TimeoutInterceptor,
        telemetryInterceptor: TelemetryInterceptor,
        responseCacheControlInterceptor: CacheControlInterceptor,
        authTokenRefreshAuthenticator: TokenAuthenticator,
        cache: Cache?,
        feature: EventHandler
    ): OkHttpClient {
        val clientBuilder: OkHttpClient.Builder = OkHttpClient.Builder()

        // Apply certificate pinning if enabled
        if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
            clientBuilder.sslSocketFactory(
                CertificatePinning.sslSocketFactory(),
                CertificatePinning.trustManager()
            )
        }

        clientBuilder.addInterceptor(headerInterceptor)
        clientBuilder.addInterceptor(endpointInterceptor)
        configureBuilder(clientBuilder)

        // Add certificate pinning interceptor if enabled
        if (feature.isSupported(FeatureFlag.CERT_PINNING)) {
            clientBuilder.addInterceptor(CertificatePinning.pinningInterceptor())
        }

        clientBuilder.addInterceptor(timeoutInterceptor)
        clientBuilder.addInterceptor(telemetryInterceptor)
        clientBuilder.addNetworkInterceptor(responseCacheControlInterceptor)
        clientBuilder.authenticator(authTokenRefreshAuthenticator)

        // A null cache from provideCache leaves this client uncached.
        if (cache != null) {
            clientBuilder.cache(cache)
        }

        return clientBuilder.build()
    }

    /**
     * Returns the bytes free on the filesystem holding the path. StatFs throws
     * IllegalArgumentException for a bad path, and provideCache catches it.
     */
    private fun getAvailableSize(cacheDirectory: File): Long {
        val statFs = StatFs(cacheDirectory.getPath())
        return statFs.getAvailableBytes()
    }

    private fun configureBuilder(builder: OkHttpClient.Builder) {
        // No additional configuration is applied
    }

    fun provideBaseUrl(context: Context): URL {
        return URL(HostSettingsFactory.createHostSettings(context).getRestHost())
    }

    fun provideRetrofit(okHttpClient: OkHttpClient, baseUrl: URL, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl.toString() + "restapi/v2.1/")
            .addConverterFactory(
                RoutingConverterFactory(
                    GsonConverterFactory.create(gson),
                    SimpleXmlConverterFactory.create()
                )
            )
            .client(okHttpClient)
            .build()
    }
    
    /**
     * Uses the URL as given, with JSON only; it must end in / or Retrofit throws.
     */
    fun provideRetrofitForUrl(okHttpClient: OkHttpClient, baseUrl: String, gson: Gson): Retrofit {
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(okHttpClient)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .build()
    }

    /**
     * The enum adapter covers every enum type, while the date adapter matches only java.util.Date
     * exactly.
     */
    fun provideGson(
        dateDeserializer: DateDeserializer,
        enumDeserializer: EnumDeserializer
    ): Gson {
        return GsonBuilder()
            .registerTypeHierarchyAdapter(Enum::class.java, enumDeserializer)
            .registerTypeAdapter(Date::class.java, dateDeserializer)
            .create()
    }


     /**
      * Picks a services host by substring of the REST host, checking production, then demo, then
      * stage; only the stage check is case-insensitive. With no match, the first default is kept,
      * and a host that contains both production and demo resolves as production.
      */
     fun provideEnvironmentUrl(context: Context): String {
        var environmentUrl = "https://services.docusign.net"
        if (URL(HostSettingsFactory.createHostSettings(context).getRestHost()).toString().contains("production")) {
            environmentUrl = "https://services.docusign.net"
        } else if (URL(HostSettingsFactory.createHostSettings(context).getRestHost()).toString().contains("demo")) {
            environmentUrl = "https://demo.services.docusign.net"
        } else if (URL(HostSettingsFactory.createHostSettings(context).getRestHost()).toString().lowercase().contains("stage")) {
            environmentUrl = "https://stage.services.docusign.net"
        }
        return environmentUrl
    }

    @Retention(AnnotationRetention.RUNTIME)
    annotation class NetworkQualifier
}
