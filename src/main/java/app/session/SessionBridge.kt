package app.session

import android.app.Activity
import android.content.Context
import android.net.Uri
import app.envelope.AppLog
import com.dalvoza.androidsdk.DSEnvironment
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.exceptions.DocuSignNotInitializedException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.listeners.DSLogoutListener
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.core.data.user.User

/**
 * Keeps the embedded signing SDK's session in step with the app's signed-in user: the SDK logs in
 * with the user's OAuth token, logs out when the app does, and works against the environment of
 * the account server that the user signed in on. Each callback runs once the SDK has answered,
 * whether it succeeded or not, so the app's own flow always goes on.
 */
object SessionBridge {

    private const val TAG = "SessionBridge"

    fun interface LoginCallback {
        fun onComplete()
    }

    fun interface LogoutCallback {
        fun onComplete()
    }

    /** The SDK, or null before DSApplication has initialised it. */
    private fun sdk(): DocuSign? = try {
        DocuSign.getInstance()
    } catch (e: DocuSignNotInitializedException) {
        AppLog.logError(TAG, "SDK not initialised")
        null
    }

    /** Marks the SDK's cached user data (offline envelopes, templates) to go with the next logout or login. */
    @JvmStatic
    fun clearCache() {
        sdk()?.clearCachedData = true
    }

    /**
     * Logs the SDK in with the user's token when there is a user with a token; the SDK answers at
     * once when its session for that user is still active.
     */
    @JvmStatic
    @JvmOverloads
    fun logInIfShouldWithCallback(context: Context, user: User?, callback: LoginCallback? = null) {
        val docuSign = sdk()
        val token = user?.getOAuthToken()
        val accessToken = token?.getToken()
        if (docuSign == null || accessToken.isNullOrEmpty()) {
            callback?.onComplete()
            return
        }
        docuSign.authenticationDelegate.login(
            accessToken,
            token.getMRefreshToken(),
            token.getDurationInSeconds().toInt(),
            context.applicationContext,
            object : DSAuthenticationListener {
                override fun onSuccess(user: DSUser) {
                    callback?.onComplete()
                }

                override fun onError(exception: DSAuthenticationException) {
                    AppLog.logErrorThrowable(TAG, "SDK login failed", exception)
                    callback?.onComplete()
                }
            },
            user.getAccountID()?.toString()
        )
    }

    /** Logs the SDK out; its cached data goes too when clearCache asked for it. */
    @JvmStatic
    @JvmOverloads
    fun logOutWithListener(context: Context, callback: LogoutCallback? = null) {
        val docuSign = sdk()
        if (docuSign == null) {
            callback?.onComplete()
            return
        }
        docuSign.authenticationDelegate.logout(
            context.applicationContext,
            docuSign.clearCachedData,
            object : DSLogoutListener {
                override fun onSuccess() {
                    callback?.onComplete()
                }

                override fun onError(exception: DSAuthenticationException) {
                    AppLog.logErrorThrowable(TAG, "SDK logout failed", exception)
                    callback?.onComplete()
                }
            }
        )
    }

    @JvmStatic
    fun logOut(context: Context) {
        logOutWithListener(context, null)
    }

    @JvmStatic
    fun logOutDefaults(context: Context) {
        logOutWithListener(context)
    }

    /** A new token for the same user: the SDK session is dropped and opened again with it. */
    @JvmStatic
    fun logOutThenLogin(context: Context, user: User?, loginCallback: LoginCallback?) {
        logOutWithListener(context) { logInIfShouldWithCallback(context, user, loginCallback) }
    }

    /** Another user takes over: the old SDK session ends, then the new user's starts. */
    @JvmStatic
    fun restartSession(activity: Activity, user: User?) {
        restartSessionWithCallback(activity, user, null, null)
    }

    @JvmStatic
    fun restartSessionWithCallback(
        activity: Activity,
        user: User?,
        logoutCallback: LogoutCallback?,
        loginCallback: LoginCallback?
    ) {
        logOutWithListener(activity) {
            logoutCallback?.onComplete()
            logInIfShouldWithCallback(activity, user, loginCallback)
        }
    }

    /** The app's login finished: the SDK logs in with the same user before the callback runs. */
    @JvmStatic
    fun completeLogin(activity: Activity, user: User?, callback: LoginCallback?) {
        logInIfShouldWithCallback(activity, user, callback)
    }

    /** Ends the SDK session and its cached data (the app's logout), then runs the callback. */
    @JvmStatic
    fun clearSessionAndRun(activity: Activity, callback: LogoutCallback?) {
        clearCache()
        logOutWithListener(activity, callback)
    }

    @JvmStatic
    fun clearSession(activity: Activity) {
        clearSessionAndRun(activity, null)
    }

    /**
     * Points the SDK at the environment whose account server has the given URL's host. A URL of
     * no known environment (a custom one) leaves the SDK's environment as it is.
     */
    @JvmStatic
    fun applyEnvironment(accountServerUrl: String?) {
        val host = accountServerUrl?.let { Uri.parse(it.trim()).host } ?: return
        val environment = DSEnvironment.values().firstOrNull {
            Uri.parse(it.accountServerBaseUrl).host.equals(host, ignoreCase = true)
        } ?: return
        sdk()?.environment = environment
    }

    /** The user picked another account server on the login screen. */
    @JvmStatic
    fun setAccountServer(accountServerUrl: String?) {
        applyEnvironment(accountServerUrl)
    }
}
