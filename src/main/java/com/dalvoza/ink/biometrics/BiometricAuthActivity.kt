/*
 * Shows a biometric prompt over either a branded screen or a transparent one, then turns the
 * outcome into an activity result, a screen change or a token refresh. Callers build the intent
 * with getStartIntent, which sets a process-wide in-progress flag; onResume starts the prompt only
 * while that flag is set and biometrics are available, and finishes otherwise. On success,
 * onBiometricAuth either returns a toggle result or runs enableBiometrics, which may refresh an
 * expired token before loginCompleted. On error, onBiometricAuthError may log out while offline,
 * return a toggle failure, or tag the user's token and route to a re-login screen.
 */
package com.dalvoza.ink.biometrics

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.Toast
import androidx.biometric.BiometricPrompt
import androidx.core.content.ContextCompat
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.common.SessionManager
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.DSOAuthActivity
import com.dalvoza.ink.R
import com.dalvoza.ink.worker.DSOAuthRefreshWorker
import app.config.FeatureFlag
import rx.CompletableSubscriber
import rx.Subscription
import rx.android.schedulers.AndroidSchedulers
import rx.schedulers.Schedulers
import app.session.SessionBridge
import app.envelope.AppLog
import app.envelope.AppRestrictions as ScreenshotUtil
import java.util.concurrent.Executor

/**
 * Three intent extras pick the mode: IS_TOGGLE confirms a settings change and only reports a
 * result code; otherwise ACTION_PERFORM_LOGIN and IS_APP_LAUNCH decide where a successful unlock
 * leads.
 */
class BiometricAuthActivity : DSActivity() {
    private lateinit var biometricPrompt: BiometricPrompt
    private lateinit var executor: Executor
    private lateinit var promptInfo: BiometricPrompt.PromptInfo
    private lateinit var mProgressBar: ProgressBar
    private lateinit var mOfflineModeView: FrameLayout

    /**
     * Becomes true only on a lockout while online and is never reset on this instance;
     * disableBiometrics uses it to choose biometrics_error over biometrics_cancelled.
     */
    private var isBiometricError = false


    companion object {
        /**
         * Used only in toggle mode and distinct from Android's RESULT_OK (-1) and RESULT_CANCELED
         * (0), which the other paths return.
         */
        const val RESULT_BIOMETRIC_SUCCESSFUL = 1
        const val RESULT_BIOMETRIC_UNSUCCESSFUL = 2
        const val IS_TOGGLE = "com.dalvoza.ink.ACTION_TOGGLE_BIOMETRICS"
        const val IS_APP_LAUNCH = "com.dalvoza.ink.ACTION_IS_APP_LAUNCH"
        const val ACTION_PERFORM_LOGIN = "com.dalvoza.ink.ACTION_PERFORM_LOGIN"

        /**
         * Set in disableBiometrics on an app launch that is not a custom-tab login, and read by
         * loginCompleted to add EXTRA_NATIVE_AUTH; nothing in this class sets it back to false.
         */
        @JvmStatic
        var isNativeAuthEnabled: Boolean = false
        /**
         * Lives in the companion, so it is shared by every instance and outlasts activity
         * recreation; it is cleared on success, on the first handled error and in loginCompleted.
         */
        private var sBiometricAuthInProgress = false
        val TAG: String = BiometricAuthActivity::class.java.simpleName

        @JvmStatic
        fun getStartIntent(
            context: Context,
            performLogin: Boolean,
            toggle: Boolean,
            launch: Boolean
        ): Intent {
            // Setting the flag while building the intent is what lets onResume show the prompt; an
            // intent built any other way leads straight to finish.
            sBiometricAuthInProgress = true
            return Intent(context, BiometricAuthActivity::class.java).apply {
                putExtra(ACTION_PERFORM_LOGIN, performLogin)
                putExtra(IS_TOGGLE, toggle)
                putExtra(IS_APP_LAUNCH, launch)
            }
        }

        @JvmStatic
        val isBiometricAuthInProgress: Boolean
            get() = sBiometricAuthInProgress
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        //set custom theme based on mode before the layout is loaded
        setTheme(if (isToggle) R.style.Theme_DocuSign_Transparent else R.style.Theme_DocuSign_NoActionBar)

        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT
        super.onCreate(savedInstanceState)
        ScreenshotUtil.updateScreenshotFlag(applicationContext, this)
        setContentView(R.layout.activity_biometrics_auth)
        mProgressBar = findViewById(R.id.auth_progress_bar)
        mOfflineModeView = findViewById(R.id.offline_mode_bar)
        //for toggle show transparent background unless authenticating the app
        if (isToggle) {
            findViewById<RelativeLayout>(R.id.auth_activity_parent).setBackgroundColor(
                Color.TRANSPARENT
            )
            findViewById<ImageView>(R.id.biometrics_bg_logo).visibility = View.GONE
        }
        // Registered on the application instance and removed in onDestroy on that same instance,
        // so connectivity changes update the offline bar only while this activity exists.
        LocalBroadcastManager.getInstance(DSApplication.getInstance())
            .registerReceiver(
                mConnectionChangedReceiver,
                IntentFilter("com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE")
            )

        // The main executor delivers the callbacks on the UI thread, so they can show toasts,
        // change views and call finish directly.
        executor = ContextCompat.getMainExecutor(this)
        biometricPrompt = BiometricPrompt(
            this,
            executor,
            object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(
                    errorCode: Int,
                    errString: CharSequence
                ) {
                    //ignore prompts canceled by the system
                    if (errorCode == BiometricPrompt.ERROR_CANCELED) {
                        return
                    }

                    //ignore errors once authentication is no longer in progress
                    if (!sBiometricAuthInProgress) {
                        return
                    }
                    // Clearing the flag before handling means any later error callback for this
                    // attempt hits the check above and is dropped.
                    sBiometricAuthInProgress = false

                    // While the app is in the background the error is dropped after the flag was
                    // cleared; when the user returns, onResume sees the flag is off and finishes
                    // the activity.
                    if (SessionManager.isAppForegrounded()) {
                        when (errorCode) {
                            BiometricPrompt.ERROR_LOCKOUT -> {
                                Toast.makeText(applicationContext, errString, Toast.LENGTH_SHORT)
                                    .show()
                                //lockout error handled like user's config was changed externally
                                onBiometricAuthError(true)
                            }
                            // Passing false means a plain cancel never logs the user out and never
                            // sets isBiometricError.
                            BiometricPrompt.ERROR_USER_CANCELED, BiometricPrompt.ERROR_NEGATIVE_BUTTON -> {
                                //user canceled the operation
                                onBiometricAuthError(false)
                            }
                            else -> {
                                Toast.makeText(applicationContext, errString, Toast.LENGTH_SHORT)
                                    .show()
                                onBiometricAuthError(false)
                            }
                        }
                    }
                }

                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    sBiometricAuthInProgress = false
                    onBiometricAuth()
                }

                override fun onAuthenticationFailed() {
                    //currently not needed because this is handled by prompt
                }
            })
    }


    //whether this screen was started to toggle biometrics
    private val isToggle: Boolean
        get() = intent != null && intent.getBooleanExtra(IS_TOGGLE, false)


    //shows a message bar if offline and we are not toggling biometrics
    private fun shouldShowOfflineMode() {
        // The bar stays hidden in toggle mode even when offline; it is refreshed on each onResume
        // and on each connectivity broadcast.
        mOfflineModeView.visibility =
            if (!isToggle && !DSApplication.getInstance().isConnected) View.VISIBLE else View.GONE
    }


    /**
     * The negative button uses cancelId for its label, and pressing it reports
     * ERROR_NEGATIVE_BUTTON, which is handled as a cancel; with confirmation off, passive
     * biometrics succeed with no extra tap.
     */
    private fun createPromptInfo(cancelId: Int): BiometricPrompt.PromptInfo {
        return BiometricPrompt.PromptInfo.Builder()
            .setTitle(getString(R.string.Biometric_Auth))
            .setSubtitle(DSApplication.getInstance().currentUser.getEmail())
            .setDescription(
                getString(
                    if (isToggle)
                        R.string.Biometric_Confirm
                    else
                        R.string.Biometric_Unlock
                )
            )
            .setConfirmationRequired(false)
            .setNegativeButtonText(getString(cancelId))
            .build()
    }

    private fun onBiometricAuth() {
        if (isToggle) {
            setResult(RESULT_BIOMETRIC_SUCCESSFUL)
            finish()
        } else {
            enableBiometrics()
        }
    }

    /**
     * biometricChange is true only for ERROR_LOCKOUT; offline, it clears the current user, logs
     * out and opens the home screen, then returns without setting a result or finishing.
     */
    private fun onBiometricAuthError(biometricChange: Boolean) {
        if (biometricChange) {
            if (!DSApplication.getInstance().isConnected) {
                //will only be logged out if the app hasn't been authenticated for offline access
                DSApplication.getInstance().currentUser = null
                SessionBridge.logOutDefaults(this)
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance().applicationContext))
                return
            }
            // Online, a lockout falls through to the normal failure path but tags the token with
            // biometrics_error instead of biometrics_cancelled.
            isBiometricError = true
        }

        if (isToggle) {
            setResult(RESULT_BIOMETRIC_UNSUCCESSFUL)
            finish()
        } else {
            // analytics
            val eventProperties: MutableMap<AnalyticsProperty, String> = mutableMapOf(
                Pair(AnalyticsProperty.Success, false.toString())
            )
            // A failed unlock is tracked only outside toggle mode; toggle failures just return
            // RESULT_BIOMETRIC_UNSUCCESSFUL.
            DSAnalyticsUtil.getTrackerInstance(this)
                .track(
                    AnalyticsEvent.Access_with_Biometrics,
                    FeatureArea.Manage,
                    eventProperties
                )
            disableBiometrics(isBiometricError)
        }
    }

    private fun enableBiometrics() {
        val user = DSApplication.getInstance().currentUser
        // Clears any biometrics_error or biometrics_cancelled mark left by disableBiometrics, then
        // saves the user so the cleared state is kept.
        user.oAuthToken?.errorCode = null
        DSApplication.getInstance().setCurrentUser(user)

        // analytics
        val eventProperties: MutableMap<AnalyticsProperty, String> = mutableMapOf(
            Pair(AnalyticsProperty.Success, true.toString())
        )
        DSAnalyticsUtil.getTrackerInstance(this)
            .track(AnalyticsEvent.Access_with_Biometrics, FeatureArea.Manage, eventProperties)

        // ACTION_PERFORM_LOGIN takes precedence; only when it is absent does IS_APP_LAUNCH choose
        // between opening home and returning RESULT_OK.
        if (intent != null && intent.getBooleanExtra(ACTION_PERFORM_LOGIN, false)) {
            performLogin()
        } else {
            if (intent != null && intent.getBooleanExtra(IS_APP_LAUNCH, false)) {
                val context = DSApplication.getInstance().applicationContext
                // This local intent shadows the activity's intent property inside this block.
                val intent = DSUtil.createHomeActivityIntent(context)
                startActivity(intent)
            } else {
                setResult(RESULT_OK)
            }
            finish()
        }
    }

    private fun disableBiometrics(biometricError: Boolean) {
        val user = DSApplication.getInstance().currentUser
        // The error code is set on the token before the user is saved below, so the saved state
        // records why biometrics failed.
        user.oAuthToken?.errorCode =
            if (biometricError) AccessToken.Error.biometrics_error else AccessToken.Error.biometrics_cancelled
        val isAppLaunch = intent != null && intent.getBooleanExtra(IS_APP_LAUNCH, false)

        if (isAppLaunch && !CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
            isNativeAuthEnabled = true
        }
        DSApplication.getInstance().setCurrentUser(user, false, true)
        if (isAppLaunch) {
            // Only with ENABLE_ADDING_USERS may the multi-user path run; otherwise an app launch
            // always shows the single re-login screen.
            if (DSApplication.getInstance().dsFeature.isFeatureEnabled(FeatureFlag.ENABLE_ADDING_USERS)) {
                if (allTokensExpiredOrSingleUser()) {
                    showReLoginScreen(true)
                } else {
                    // If multiple users are available, and all doesn't have expired tokens, it will take the user
                    // to the login rotator screen
                    mMultiUserCurrentHandle = user
                    showReLoginScreenForMultiUser()
                }
            } else {
                showReLoginScreen(true)
            }
        } else {
            // Outside app launch the result is RESULT_OK even though authentication failed; the
            // failure is kept only in the token error code saved above.
            setResult(RESULT_OK)
            finish()
        }
    }

    private fun performLogin() {
        val user = DSApplication.getInstance().currentUser
        val token = user.oAuthToken
        // A null token or one that has not expired skips the refresh and completes at once.
        if (token != null && token.hasExpired()) {
            //just do a quick refresh here to bump the tokens
            mProgressBar.visibility = View.VISIBLE
            // The refresh runs on the io scheduler and reports back on the main thread, where the
            // progress bar is hidden and the activity is finished.
            DSOAuthRefreshWorker.refreshTokenObservable(
                DSApplication.getInstance(),
                DSApplication.getInstance().currentUser,
                DSApplication.getInstance().currentUser.oAuthToken
            )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(object : CompletableSubscriber {
                    override fun onCompleted() {
                        mProgressBar.visibility = View.GONE
                        // The ACTION_LOGIN broadcast is sent before loginCompleted finishes this
                        // activity.
                        LocalBroadcastManager.getInstance(this@BiometricAuthActivity)
                            .sendBroadcast(Intent().setAction("com.dalvoza.ink.ACTION_LOGIN"))
                        loginCompleted()
                    }

                    override fun onError(e: Throwable) {
                        AppLog.logErrorThrowable(TAG, "Error occurred while trying to refresh token", e)
                        // The activity finishes without calling setResult, so the caller receives
                        // Android's default RESULT_CANCELED.
                        Toast.makeText(this@BiometricAuthActivity, getString(R.string.Oauth_Error_ReLoginForSecurityPurposes), Toast.LENGTH_LONG).show()
                        finish()
                    }

                    override fun onSubscribe(d: Subscription) {}
                })
        } else {
            loginCompleted()
        }
    }

    private fun loginCompleted() {
        // Clearing both in-progress flags before finishing keeps a later onResume from starting
        // another prompt.
        sBiometricAuthInProgress = false
        DSApplication.getInstance().setOAuthInProgress(false)
        val result = Intent()
        if (isNativeAuthEnabled) {
            result.putExtra(DSOAuthActivity.EXTRA_NATIVE_AUTH, true)
        }
        setResult(RESULT_OK, result)
        finish()
    }

    private val mConnectionChangedReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            shouldShowOfflineMode()
        }
    }

    override fun onDestroy() {
        LocalBroadcastManager.getInstance(DSApplication.getInstance())
            .unregisterReceiver(mConnectionChangedReceiver)
        super.onDestroy()
    }

    /**
     * Runs on each return to the foreground, so a prompt dismissed with ERROR_CANCELED is shown
     * again while the in-progress flag stays set.
     */
    override fun onResume() {
        super.onResume()
        shouldShowOfflineMode()

        if (DSUtil.areBiometricsAvailable(this) && sBiometricAuthInProgress) {
            startAuth()
        } else {
            finish()
        }
    }

    /**
     * Builds a fresh PromptInfo on each call, so the subtitle shows whoever is the current user at
     * that moment, and checks availability again before authenticating.
     */
    fun startAuth() {
        val promptInfo = createPromptInfo(R.string.Common_Action_Cancel)
        if(DSUtil.areBiometricsAvailable(this)) {
            biometricPrompt.authenticate(promptInfo)
        }
    }

}
