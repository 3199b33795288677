/*
 * Refreshes a user's OAuth access token with a blocking call to the account server and returns the
 * new access token string, or null when none was obtained. format builds the request from the
 * caller's headers and buildRefreshParams and stores the refreshed AccessToken back on the user on
 * success. On an exception it calls updateTokenIfExpired, which swaps in an error token only when
 * the current token has already expired. Callers can read user.oAuthToken afterwards to see either
 * the new token or the error.
 */
package auth.token

import android.content.Context
import app.messaging.MessageFormatter
import app.ui.resources.StringIds
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.core.data.user.User
import com.dalvoza.network.api.AccountServerApi
import com.google.firebase.crashlytics.FirebaseCrashlytics
import app.util.logging.DsLogger
import retrofit2.Retrofit
import java.net.SocketTimeoutException

class TokenRefreshAuthenticator (
    private val context: Context,
    private val retrofit: Retrofit,
    private val crashLytics: FirebaseCrashlytics,
    private val logger: DsLogger
) : MessageFormatter {

    override fun format(user: User, headerMap: Map<String, String>): String? {

        // With no oAuthToken there is nothing to refresh, so the method skips straight to
        // returning null.
        user.oAuthToken?.let { oAuthToken ->
            try {
                val service: AccountServerApi = retrofit.create(AccountServerApi::class.java)

                // execute() runs the request synchronously on the calling thread, so format blocks
                // until the server answers or the call throws.
                val response = service.refreshAccessToken(
                    headerMap,
                    buildRefreshParams(oAuthToken)
                ).execute()

                if (response.isSuccessful) {
                    crashLytics.log(TAG + "Refresh token is success")

                    // The new token takes the response's refresh token and keeps the old token's
                    // authenticator, and the return leaves format from inside the inline let; a
                    // successful response with a null body falls through to return null.
                    response.body()?.let {
                        // Update token with new access token
                        user.oAuthToken = AccessToken(
                            it.tokenType,
                            it.accessToken,
                            it.refreshToken,
                            it.expiresIn.toLong(),
                            oAuthToken.authenticator
                        )
                        return it.accessToken
                    }
                } else {
                    // A non-success status only logs, leaving the stored token unchanged and
                    // returning null.
                    crashLytics.log(TAG + "Refresh token failed")
                }

            } catch (e: SocketTimeoutException) {
                // This catch must stay ahead of the general Exception catch, which would otherwise
                // take timeouts; a timeout marks an expired token as login_required rather than
                // unrecoverable.
                crashLytics.log(TAG + "Refresh token failed")
                logger.logException(
                    101,
                    TAG,
                    "Exception: TimeoutException/Unable to communicate with server",
                    e
                )
                logger.logMessage(
                    TAG,
                    "Exception: TimeoutException/Unable to communicate with server " + e.message
                )
                updateTokenIfExpired(
                    user,
                    AccessToken(
                        AccessToken.Error.login_required,
                        context.getString(StringIds.Oauth_Error_ReLoginForSecurityPurposes)
                    )
                )
            } catch (e: Exception) {
                // Any other exception sets the unrecoverable error with the logged-out message,
                // again only if the current token has expired.
                crashLytics.log(TAG + "Refresh token failed")
                logger.logException(
                    101, TAG,
                    "Exception in oauth refresh service", e
                )
                logger.logMessage(
                    TAG, "Exception in TokenRefreshAuthenticatorImpl "
                            + "userOauthRefreshedBearerToken with message " + e.message
                )
                updateTokenIfExpired(
                    user,
                    AccessToken(
                        AccessToken.Error.unrecoverable,
                        context.getString(StringIds.Oauth_Error_LoggedOutForSecurityPurposes)
                    )
                )
            }
        }

        return null
    }

    private fun buildRefreshParams(token: AccessToken): Map<String, String> {
        val params = hashMapOf(
            "grant_type" to "refresh_token",
            "client_id" to "YOUR_CLIENT_ID",
            "scope" to "signature extended dtr models_read public_dms_document_read user_read service_protection_api"
        )

        // Without a stored refresh token the request is still sent, just with no refresh_token
        // parameter.
        token.mRefreshToken?.let {
            params["refresh_token"] = it
        }
        return params
    }

    private fun updateTokenIfExpired(user: User, token: AccessToken) {
        // The error token replaces the user's token only after expiry, so a still-valid token
        // survives a failed refresh.
        if (user.oAuthToken!!.hasExpired()) {
            user.oAuthToken = token
        }
    }

    companion object {
        private val TAG = TokenRefreshAuthenticator::class.java.name
    }
}
