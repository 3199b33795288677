/*
 * Wraps each call: it proceeds down the chain, cancels responses of CacheEnabled methods when the
 * device reports low storage for the declared Content-Length, then records an API telemetry event
 * built from the request, response and current user. On failure it reports certificate-related TLS
 * handshake errors to analytics and as a local broadcast, logs handshake errors, and rethrows
 * every exception. Telemetry is only recorded on the successful path.
 */
package app.network3

import android.content.Context
import android.content.Intent
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.EventType
import app.analytics.FeatureArea
import app.network.annotations.CacheEnabled
import app.network.annotations.ServiceName
import app.util2.DeviceInfo
import app.model.provider.UserProvider
import analytics.events.AnalyticsData
import com.dalvoza.network.exceptions.ContentLengthException
import device.DeviceStats
import device.contract.NetworkTypeProvider
import device.contract.TimeStampGenerator
import app.analytics.DsAnalytics
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import okhttp3.Interceptor
import okhttp3.Request
import okhttp3.Response
import retrofit2.Invocation
import java.io.IOException
import java.net.URI
import javax.net.ssl.SSLHandshakeException
import java.util.HashMap

/**
 * Records API telemetry, cancels oversized responses of [CacheEnabled] calls
 * and reports certificate failures.
 */
class TelemetryInterceptor(
    private val context: Context,
    private val telemetry: DsTelemetry,
    private val logger: DsLogger,
    private val analytics: DsAnalytics,
    private val userInfo: UserProvider,
    private val networkTypeProvider: NetworkTypeProvider,
    private val timeStampGenerator: TimeStampGenerator
) : Interceptor {

    /**
     * Log tag for this interceptor's debug and error lines.
     */
    companion object {
        private val TAG = TelemetryInterceptor::class.java.name
    }

    private fun recordTelemetry(request: Request, response: Response?) {

        // Responses without a trace token record nothing; the token is passed to telemetry
        // alongside the attributes.
        val traceToken = response?.headers?.get("X-DocuSign-TraceToken")
            ?: return

        val attributes = HashMap<String, String>().apply {

            // Expects exactly three ";"-separated parts, each "label,timestamp":
            // "Start,T1;H,T2;E,T3" stores T1, T2 and T3 plus the client-side receive time, and any
            // other shape leaves out all four timestamps.
            response.headers?.get("X-DocuSign-TimeTrack")
                ?.split(";")
                ?.takeIf { it.size == 3 }
                ?.let { parts ->

                    val start = parts[0].split(",")
                    val handler = parts[1].split(",")
                    val end = parts[2].split(",")

                    if (start.size == 2 && handler.size == 2 && end.size == 2) {

                        put("RequestInitiationTimeStamp", start[1])
                        put("APIInitiationTimeStamp", handler[1])
                        put("APIResponseTimeStamp", end[1])

                        put(
                            "ClientResponseTimeStamp",
                            timeStampGenerator.getUtcTimestamp()
                        )
                    }
                }

            var url = request.url.toString()

            // Query parameters are stripped only for settings transaction URLs; other URLs keep
            // them.
            if (url.contains("transactions/settings")) {
                url = url.substringBefore('?')
            }

            put("Url", redactDeepLinkId(url))
            put("HttpVerb", request.method)

            request.tag(Invocation::class.java)
                ?.method()
                ?.getAnnotation(ServiceName::class.java)
                ?.serviceName
                ?.let { put("APIServiceName", it) }

            // A constant, independent of any version annotation on the method.
            put("APIVersion", "v2.1")

            request.header("Content-Length")
                ?.let { put("RequestPayloadSize", it) }

            DeviceInfo.run {
                put("DeviceDetails", getModel())
                put("DeviceOSVersion", getOsVersion())
            }

            put("ResponseHttpCode", response.code.toString())

            response.header("Content-Length")
                ?.let { put("ResponsePayloadSize", it) }

            // Added only when a user with an account id is present.
            userInfo.getUser()
                ?.accountID
                ?.let { put("AccountID", it.toString()) }
        }

        telemetry.record(
            EventType.API.category,
            EventType.API.eventName,
            attributes,
            traceToken
        )
    }

    /**
     * Replaces URLs whose fourth path segment is a deep link id.
     */
    private fun redactDeepLinkId(url: String): String {

        // URI.path excludes scheme, host and query and starts with "/", so "/restapi/links/v1-..."
        // splits into "", "restapi", "links" and the id; index 3 is the third named segment.
        val segments = URI(url).path.split('/')

        if (segments.size >= 4) {

            val id = segments[3]

            // A match replaces the whole URL, not just the id, so no part of it reaches telemetry.
            if (Regex("^v1-[a-fA-F0-9]{64}$").matches(id)) {
                return "V1DeepLinkIdRedacted"
            }

            if (Regex("^v2-[a-fA-F0-9]{96}$").matches(id)) {
                return "V2DeepLinkIdRedacted"
            }
        }

        return url
    }

    @Throws(IOException::class)
    override fun intercept(chain: Interceptor.Chain): Response {

        val request = chain.request()

        return try {

            val response = chain.proceed(request)

            // Only CacheEnabled methods are size-checked, and only when the response declares a
            // Content-Length.
            request.tag(Invocation::class.java)
                ?.method()
                ?.getAnnotation(CacheEnabled::class.java)
                ?.let {

                    response.header("Content-Length")
                        ?.also { length ->

                            logger.debug(TAG, request.url.toString())
                            logger.debug(TAG, "Content-Length : $length")

                            if (DeviceStats.isStorageLow(length.toDouble())) {

                                logger.debug(
                                    TAG,
                                    "Cancelling request: ${request.url}"
                                )

                                // The response is closed before throwing so its body is released;
                                // the ContentLengthException then passes through the catch below
                                // and is rethrown.
                                response.close()

                                throw ContentLengthException(length.toLong())
                            }
                        }
                }

            recordTelemetry(request, response)

            response

        } catch (exception: Exception) {

            if (exception is SSLHandshakeException) {

                // Only handshake failures whose cause text mentions CertificateException are
                // reported and broadcast; other handshake failures are only logged.
                if (exception.cause != null &&
                    exception.cause.toString()
                        .contains("CertificateException")
                ) {

                    val attributes = HashMap<AnalyticsProperty, String>()

                    attributes[AnalyticsProperty.Domain] =
                        request.url.toString()

                    attributes[AnalyticsProperty.Reason] =
                        exception.cause.toString()

                    attributes[AnalyticsProperty.Error] =
                        exception.message ?: ""

                    attributes[AnalyticsProperty.Account_Base_Uri] =
                        request.url.host

                    request.tag(Invocation::class.java)
                        ?.method()
                        ?.getAnnotation(ServiceName::class.java)
                        ?.serviceName
                        ?.let {
                            attributes[AnalyticsProperty.Rest_Service_Name] = it
                        }

                    attributes[AnalyticsProperty.Network_Type] =
                        networkTypeProvider.getNetworkType()

                    // Prefers accountID and otherwise uses accountIDInt.
                    userInfo.getUser()?.let { user ->

                        attributes[AnalyticsProperty.Account_Id] =
                            user.accountID?.toString()
                                ?: user.accountIDInt
                    }

                    analytics.track(
                        AnalyticsData(
                            AnalyticsEvent.Certificate_Issue,
                            FeatureArea.Api,
                            attributes
                        )
                    )

                    // Sent through LocalBroadcastManager, so only receivers registered in this
                    // app's process get the invalid-certificate action.
                    LocalBroadcastManager.getInstance(context)
                        .sendBroadcast(
                            Intent().setAction(
                                "com.dalvoza.ink.ACTION_INVALID_CERTIFICATE"
                            )
                        )
                }

                logger.log(
                    101,
                    TAG,
                    "Got Exception while proceeding on request",
                    exception,
                    1
                )
            }

            // Every exception is rethrown unchanged, so the caller still sees the failure after
            // reporting.
            throw exception
        }
    }
}
