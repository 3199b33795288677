/*
 * Answers OkHttp's authentication challenges by asking the refresh formatter for a fresh access
 * token for the current user and resending the failed request with it. The attempt number travels
 * in the request's xRetryCount header, so state across attempts lives in the requests and not in
 * this object. When retries run out, or no user or token is available, it broadcasts a relogin
 * intent and returns null.
 */
package app.auth

import android.content.Context
import android.content.Intent
import app.analytics.AnalyticsEvent
import app.analytics.FeatureArea
import app.messaging.MessageFormatter
import app.model.provider.UserProvider
import analytics.events.AnalyticsData
import com.google.firebase.crashlytics.FirebaseCrashlytics
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import okhttp3.Authenticator
import okhttp3.Request
import okhttp3.Response
import okhttp3.Route
import app.analytics.DsAnalytics
import device.contract.TimeStampGenerator
import java.util.HashMap

class TokenAuthenticator(
    private val context: Context,
    private val refreshAuthenticator: MessageFormatter,
    private val userInfo: UserProvider,
    private val crashLytics: FirebaseCrashlytics,
    private val analytics: DsAnalytics,
    private val timeStampGenerator: TimeStampGenerator,
) : Authenticator {

    /**
     * Replaces any existing Authorization and retry headers rather than adding duplicates, so each
     * retry carries exactly one token and count.
     */
    private fun Request.buildRetryRequest(
        attemptCount: Int,
        token: String
    ): Request {
        return this.newBuilder()
            .header("Authorization", "Bearer $token")
            .header("xRetryCount", "$attemptCount")
            .header(
                "X-DocuSign-TimeTrack",
                "Start," + timeStampGenerator.getUtcTimestamp()
            )
            .build()
    }

    /**
     * Locks the authenticator instance, so concurrent failing calls fetch tokens one at a time.
     */
    @Synchronized
    private fun Request.retryWithToken(attemptCount: Int): Request? {
        // With MAX_AUTH_RETRY 1, a first failure has no header and gives attempt 1, so it is
        // retried. A second failure reads "1" and gives attempt 2, so it ends in relogin.
        if (attemptCount > MAX_AUTH_RETRY) {
            logoutAndRelogin()
            return null
        }

        userInfo.user?.let {
            val accessToken = refreshAuthenticator.format(it, HashMap())

            if (accessToken != null) {
                analytics.track(
                    AnalyticsData(
                        AnalyticsEvent.Access_Token_Retry_Success,
                        FeatureArea.Authentication
                    )
                )
                return buildRetryRequest(attemptCount, accessToken)
            }
        }

        // Reached when there is no user or the formatter returned no token.
        logoutAndRelogin()
        return null
    }

    private fun Request.hasBearerToken(): Boolean {
        return header("Authorization")?.let {
            it.startsWith("Bearer")
        } ?: false
    }

    private fun Response.getRetryCount(): Int {
        // A missing header means the request has not been retried yet.
        return request.header("xRetryCount")?.toInt() ?: 0
    }

    override fun authenticate(route: Route?, response: Response): Request? {
        analytics.track(
            AnalyticsData(
                AnalyticsEvent.Access_Token_Failed_Or_Expired,
                FeatureArea.Authentication
            )
        )

        val request = response.request

        // Requests sent without a bearer token are never retried.
        return if (request.hasBearerToken()) {
            val attemptCount = response.getRetryCount()
            request.retryWithToken(attemptCount + 1)
        } else {
            analytics.track(
                AnalyticsData(
                    AnalyticsEvent.Refresh_Token_Failed,
                    FeatureArea.Authentication
                )
            )
            // Null tells OkHttp to stop and deliver the unauthorized response.
            null
        }
    }

    private fun logoutAndRelogin() {
        analytics.track(
            AnalyticsData(
                AnalyticsEvent.Refresh_Token_Failed,
                FeatureArea.Authentication
            )
        )

        crashLytics.log("${TAG}Refresh Token failed. Launching Login screen")

        // The broadcast reaches only receivers registered in this app's process.
        val intent = Intent().setAction("com.dalvoza.ink.ACTION_RELOGIN")
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent)
    }

    companion object {
        private val TAG = TokenAuthenticator::class.java.name

        const val MAX_AUTH_RETRY: Int = 1
    }
}
