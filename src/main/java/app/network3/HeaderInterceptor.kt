/*
 * Adds authorization, tracking and identification headers to each outgoing request. A token is
 * only supplied when the request has no Authorization header: the user's stored token is used
 * while valid, and an expired one is refreshed through the formatter, with analytics events for
 * the attempt and for a null result. Fixed headers, a per-call transaction id, the tracking
 * session token and a User-Agent built from the package info follow.
 */
package app.network3

import android.content.Context
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import app.analytics.AnalyticsEvent
import app.analytics.FeatureArea
import app.messaging.MessageFormatter
import app.model.provider.UserProvider
import app.network.client.TrackingState
import analytics.events.AnalyticsData
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.core.data.user.User
import okhttp3.Interceptor
import okhttp3.Response
import device.contract.TimeStampGenerator
import app.analytics.DsAnalytics
import java.util.HashMap
import java.util.Locale
import java.util.UUID

/**
 * An OkHttp interceptor to add headers to outgoing requests.
 */
class HeaderInterceptor(
    private val context: Context,
    private val userInfo: UserProvider,
    private val refreshAuthenticator: MessageFormatter,
    private val analytics: DsAnalytics,
    private val timeStampGenerator: TimeStampGenerator
) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val newRequest = request.newBuilder()

        // A caller-supplied Authorization header is kept and no user lookup happens.
        if (request.header("Authorization") == null) {
            val user: User? = userInfo.getUser()

            if (user != null) {
                val oAuthToken: AccessToken? = user.oAuthToken
                if (oAuthToken != null) {
                    if (oAuthToken.hasExpired()) {
                        analytics.track(
                            AnalyticsData(
                                AnalyticsEvent.Attempt_Refresh_Expired_Token,
                                FeatureArea.Authentication
                            )
                        )
                        // The formatter's result is the new token; the header call inside the
                        // condition sets "Bearer <token>" whenever it is non-null, so the failure
                        // event is tracked only when the result is null.
                        val newToken =
                            refreshAuthenticator.format(user, HashMap<String, String>())

                        if (newToken == null || newRequest.header(
                                "Authorization",
                                "Bearer $newToken"
                            ) == null
                        ) {
                            analytics.track(
                                AnalyticsData(
                                    AnalyticsEvent.Refresh_Token_Failed,
                                    FeatureArea.Authentication
                                )
                            )
                        }
                    } else {
                        // A token type "Bearer" with token "abc" sends "Bearer abc".
                        newRequest.header(
                            "Authorization",
                            oAuthToken.mTokenType + " " + oAuthToken.mToken
                        )
                    }
                }
            }
        }
        // header replaces any existing value of the same name, so these override values set by the
        // caller.
        newRequest.header("Accept", "application/json")
        newRequest.header("X-DocuSign-PrettyPrint", "false")
        // The "Start,timestamp" form matches the comma-separated label and timestamp pairs that
        // TelemetryInterceptor parses from the response's time-track header.
        newRequest.header(
            "X-DocuSign-TimeTrack",
            "Start," + timeStampGenerator.getUtcTimestamp()
        )
        // A fresh random id is made on each pass through intercept.
        newRequest.header(
            "X-DocuSign-ClientTransactionId",
            UUID.randomUUID().toString()
        )

        val credentials: String = String.format(
            Locale.US,
            "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
            "INTEGRATOR_KEY_PLACEHOLDER"
        )
        newRequest.header("X-DocuSign-Authentication", credentials)

        val sessionToken: String? = TrackingState.sessionToken
        if (sessionToken != null) {
            newRequest.header("DS_A", sessionToken)
        }

        val userAgent: String? = System.getProperty("http.agent")
        val packageName: String = context.getPackageName()
        try {
            val info: PackageInfo = context.getPackageManager().getPackageInfo(packageName, 0)
            val version: String? = info.versionName
            // With a system agent the header reads "package/version agent", otherwise
            // "package/version"; the header call in the condition sets the longer form as a side
            // effect.
            if (userAgent == null || newRequest.header(
                    "User-Agent",
                    "$packageName/$version $userAgent"
                ) == null
            ) {
                newRequest.header("User-Agent", "$packageName/$version")
            }
        } catch (ignored: PackageManager.NameNotFoundException) {
            // When the package info cannot be found the version is left out, giving "package
            // agent" or just the package name.
            if (userAgent == null || newRequest.header(
                    "User-Agent",
                    "$packageName $userAgent"
                ) == null
            ) {
                newRequest.header("User-Agent", packageName)
            }
        }
        return chain.proceed(newRequest.build())
    }
}
