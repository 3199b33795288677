/*
 * Rewrites each outgoing request's host from the environment name in the host settings, then trims
 * its path or sets its API version before passing it on. The host branch is picked by matching
 * substrings of the original host: fixed hosts come from ShardHosts, and general services hosts go
 * through currentServicesHost and the shard resolver. Settings are read again on every request, so
 * an environment switch applies from the next call.
 */
package app.network3

import android.content.Context
import app.host.HostSettingsFactory
import app.network.annotations.ApiVersionRequired
import app.prefs2.TextSettings
import urls.HostUrlParser
import device.ShardHostResolver
import app.util.logging.DsLogger
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import java.net.URL

/**
 * Points outgoing requests at the hosts of the current environment and
 * applies the requested API version to the URL.
 */
class EndpointInterceptor(
    private val context: Context,
    private val dsLogger: DsLogger,
    private val shardMapper: ShardHostResolver
) : Interceptor {

    /**
     * Reads the annotation from the request's Retrofit Invocation tag; null when there is no such
     * tag or the method lacks the annotation.
     */
    private inline fun <reified T : Annotation> Request.findAnnotation(): T? {
        return tag(Invocation::class.java)?.method()?.getAnnotation(T::class.java)
    }

    /**
     * Get current Services host based on the current shard
     */
    private fun currentServicesHost(): String {
        val settings = HostSettingsFactory.createHostSettings(context)
        return when {

            // Names are compared ignoring case; any name other than these three resolves the fixed
            // "tk1" key.
            settings.getRestHostName().equals("Production", ignoreCase = true) ->
                shardHostFromUrl(settings)

            settings.getRestHostName().equals("Demo", ignoreCase = true) ->
                shardMapper.resolveHost("demo")

            settings.getRestHostName().equals("Stage", ignoreCase = true) ->
                shardMapper.resolveHost("stage")

            else -> shardMapper.resolveHost("tk1")
        }
    }

    /**
     * Resolve the services host from the shard name in the base URL
     */
    private fun shardHostFromUrl(settings: TextSettings): String {

        // Any throwable from reading the settings or resolving the shard falls back to the fixed
        // host below.
        return try {

            val shard = settings.getRestHost()
                .substringAfter("//")
                .substringBefore(".")

            shardMapper.resolveHost(shard)

        } catch (e: Throwable) {
            "s1.us.services.docusign.net"
        }
    }

    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        dsLogger.debug(ShardHosts.tag, "Original URL:${request.url}")

        val newUrl = when {

            // Branch order matters: a host containing "rooms" lands here even if it also contains
            // "services", and models-registry must be tested before the general services branch.
            request.url.host.contains("rooms") ->
                request.url.newBuilder()
                    .host(
                        ShardHosts.roomsHost(
                            HostSettingsFactory.createHostSettings(context).getRestHostName()
                        )
                    )
                    .build()

            request.url.host.contains("services") &&
                    request.url.encodedPath.contains("models-registry") ->
                request.url.newBuilder()
                    .host(
                        ShardHosts.servicesHost(
                            HostSettingsFactory.createHostSettings(context).getRestHostName()
                        )
                    )
                    .build()

            request.url.host.contains("protect") ->
                request.url.newBuilder()
                    .host(
                        ShardHosts.protectHost(
                            HostSettingsFactory.createHostSettings(context).getRestHostName()
                        )
                    )
                    .build()

            request.url.host.contains("services") ->
                request.url.newBuilder()
                    .host(currentServicesHost())
                    .build()

            else ->
                request.url.newBuilder()
                    .host(
                        URL(
                            HostSettingsFactory.createHostSettings(context).getRestHost()
                        ).host
                    )
                    .build()
        }

        // Path after the fixed-length API prefix
        val path =
            newUrl.encodedPath.substring(14)

        // oauth and sign-up paths are joined onto the base URL parsed from the rewritten URL,
        // which drops the API prefix and skips version replacement.
        val updatedRequest =
            if (path.startsWith("oauth") || path.startsWith("sign-up")) {

                val baseUrl = HostUrlParser.parse(newUrl.toString())

                request.newBuilder()
                    .url("$baseUrl/$path")
                    .build()

            } else {

                val apiVersion =
                    request.findAnnotation<ApiVersionRequired>()

                // Every "v2.1" in the whole URL string is replaced; with an annotation value of
                // "v2", ".../v2.1/accounts" becomes ".../v2/accounts", and without the annotation
                // the URL is unchanged.
                val updatedUrl =
                    newUrl.toString()
                        .replace("v2.1", apiVersion?.version?.value ?: "v2.1")

                // newBuilder keeps the original method, headers and body; only the URL changes.
                request.newBuilder()
                    .url(updatedUrl)
                    .build()
            }

        dsLogger.debug(ShardHosts.tag, "Updated URL:$newUrl")

        return chain.proceed(updatedRequest)
    }
}
