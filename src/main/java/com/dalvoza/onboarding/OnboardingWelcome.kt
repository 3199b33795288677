/*
 * Runs the welcome screen's two paths. Login starts an authentication activity for a result with
 * request code 13. On success, onActivityResult stores the returned user, logs analytics and
 * refreshes the account's custom fields, then either reports back to the caller or opens home.
 * Sign-up either opens the native screen at once or, when service protection is valid, waits for
 * the view model's app check, whose showRetry LiveData then picks web or native sign-up. A
 * device_rooted flag in a launching intent shows a dialog whose OK closes the task.
 */
package com.dalvoza.onboarding

import app.util4.accountIdText
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.os.Bundle
import android.os.Parcelable
import android.view.View
import android.widget.Toast
import androidx.activity.viewModels
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.lifecycleScope
import app.binding.WelcomeBindingBase
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvoza.bridge.activation.WebSignUpActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.AuthenticationActivity
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.R
import app.config.FeatureFlag
import app.envelope.customfields.CustomFieldsLoader
import dagger.hilt.android.AndroidEntryPoint
import analytics.events.AnalyticsData
import app.config3.EventHandler
import java.util.Locale
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.prefs2.SharedPrefsFactory
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.ui2.setOnTapListener
import app.envelope.AppRestrictions
import app.envelope.CountryUtils

/**
 * Welcome screen with the login and sign up buttons.
 */

@AndroidEntryPoint
class OnboardingWelcome : Hilt_OnboardingWelcome() {
    /**
     * Activity-scoped view model that builds the web sign-up URL, runs the app check and publishes
     * showRetry.
     */
    private val viewModel by viewModels<OnboardingSignUpViewModel>()
    private lateinit var binding: WelcomeBindingBase
    /**
     * Set only by startLogin and never cleared, so onResume starts login from GOTO_LOGIN at most
     * once per instance.
     */
    private var loginStarted: Boolean = false

    /**
     * Feature flags that decide whether sign-up runs the app check and whether web sign-up is
     * allowed.
     */
    @Inject
    lateinit var dsFeature: EventHandler

    /**
     * Run after each successful login to refresh the account's custom fields.
     */
    @Inject
    lateinit var checkAndRefreshAccountCustomFieldsUseCase: CustomFieldsLoader

    /**
     * Shows the dialog telling the user that rooted devices have no access.
     */
    private fun showRootedDeviceDialog() {
        // The "loginDenied" tag is what genericConfirmationPositiveAction matches to close the
        // task when OK is tapped.
        showDialog(
            "loginDenied",
            getString(R.string.rooted_device_no_access_title),
            getString(R.string.rooted_device_no_access_message),
            getString(R.string.Common_OK), null, null, false, false
        )
    }


    private fun trackLoginSuccess(properties: Map<AnalyticsProperty, String?>) {
        // Sends both the generic success event with the given properties and the tracker's
        // dedicated login-success event.
        val tracker = DSAnalyticsUtil.getTrackerInstance(this)
        tracker.track(AnalyticsEvent.Log_In_Success, FeatureArea.Authentication, properties)
        tracker.sendLoginSuccessEvent()
    }

    override fun onBackPressed() {
        super.onBackPressed()
        shouldCloseApp = true
    }

    private fun getDeviceCountryCode(): String {
        return CountryUtils.getSimCountryCode(this)

    }


    private fun openNativeSignUp() {
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Native_Sign_Up_Launched,
                FeatureArea.Account_Creation,
                null
            )
        )
        val signUpActivityIntent = Intent(this, OnboardingSignUp::class.java)
        signUpActivityIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(signUpActivityIntent)
        // Passing 0 for both animations opens native sign-up without a transition.
        overridePendingTransition(0, 0)
    }

    private fun openWebSignUp() {
        dsAnalytics.track(
            AnalyticsData(
                AnalyticsEvent.Web_Sign_Up_Launched,
                FeatureArea.Account_Creation,
                null
            )
        )
        val intent = Intent(this, WebSignUpActivity::class.java)
        // The URL carries the SIM country code. The remaining extras keep cookies, enable
        // JavaScript and pass max_modal_height in pixels.
        val url = viewModel.buildSignUpUrl(getDeviceCountryCode())
        intent.putExtra("WebView.StartURL", url)
        intent.putExtra("WebView.clearCookies", false)
        intent.putExtra("WebView.javascript", true)
        intent.putExtra(
            "forceOverrideHeight",
            resources.getDimensionPixelSize(R.dimen.max_modal_height)
        )
        startActivity(intent)
    }

    private fun observeSignUpFlag() {
        // Bound to this activity's lifecycle: each showRetry value, emitted after verifyAppCheck,
        // hides the progress and opens a sign-up screen.
        viewModel.showRetry.observe(this) { onSignUpFlagChanged(it) }
    }

    private fun onSignUpFlagChanged(showWebSignUp: Boolean) {
        binding.progressAppCheck.visibility = View.GONE
        // Web sign-up needs both a true value and the web sign-up flag. For example, true with the
        // flag off still opens native sign-up.
        if (showWebSignUp &&
            dsFeature.isEnabled(FeatureFlag.ENABLE_WEB_SIGNUP)
        ) {
            openWebSignUp()
        } else {
            openNativeSignUp()
        }
    }

    private fun startLogin() {
        // Set before the connectivity check, so onResume treats even an offline attempt as
        // started.
        loginStarted = true

        if (!DSApplication.getInstance().isConnected) {
            Toast.makeText(
                applicationContext,
                getString(R.string.dsapplication_cannot_connect),
                Toast.LENGTH_SHORT
            ).show()
            // When offline, only a toast is shown and the login button stays clickable.
            return
        }

        val properties = mutableMapOf<AnalyticsProperty, String?>()
        // Property values are strings, so the flag is stored as "true".
        properties[AnalyticsProperty.New_Welcome] = true.toString()

        val tracker = DSAnalyticsUtil.getTrackerInstance(this)
        tracker.track(AnalyticsEvent.Tap_Login, FeatureArea.Authentication, properties)
        tracker.sendLoginTapEvent()
        // Blocks repeated taps while authentication runs; onResume makes the button clickable
        // again.
        binding.loginButton.isClickable = false

        val embeddedLogin = SharedPrefsFactory.restrictionsStore(this).getEmbeddedBrowserRestriction()
        // Custom tabs are used only when the device supports them and no embedded-browser
        // restriction enables embedded login. For example, a restriction with
        // enableEmbeddedBrowserLogin true selects AuthenticationActivity.
        val authActivityClass =
            if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this) &&
                (embeddedLogin == null || embeddedLogin.enableEmbeddedBrowserLogin == false)
            ) {
                CustomTabsAuthenticationActivity::class.java
            } else {
                AuthenticationActivity::class.java
            }

        val targetIntent = Intent(this, authActivityClass)
            .putExtra("AuthType", 0)
            .putExtra("RecipientEmail", intent.getStringExtra("existingUserEmail"))


        // Request code 13 is the one onActivityResult checks on both the retry path and the
        // success path.
        startActivityForResult(
            targetIntent,
            13
        )
    }

    private fun startSignUpFlow() {
        viewModel.trackSignUpTapped()
        if (dsFeature.isValid(FeatureFlag.ENABLE_SERVICE_PROTECTION)) {
            // The result comes back through showRetry, observed in onCreate, which hides this
            // progress again.
            viewModel.verifyAppCheck(this)
            binding.progressAppCheck.visibility = View.VISIBLE
        } else {
            openNativeSignUp()
        }
    }

    private fun setupButtons(){
        // Does nothing until onCreate has set the binding. When called again from onNewIntent, it
        // replaces the tap listeners.
        if (::binding.isInitialized) {
            binding.loginButton.setOnTapListener { startLogin() }
            binding.signUpButton.setOnTapListener { startSignUpFlow() }
        }
    }

    override fun genericConfirmationPositiveAction(tag: String?) {
        if (tag == "loginDenied") {
            // Make the application quit and never go back
            // when user acknowledged the message about ROOT device
            finishAndRemoveTask()
        }
    }

    /**
     * Handle result of the Startactivityforresult call.
     *
     * @param requestCode The integer request code originally supplied to
     * startActivityForResult(), allowing you to identify who this
     * result came from.
     * @param resultCode The integer result code returned by the child activity
     * through its setResult().
     * @param data An Intent, which can return result data to the caller
     * (various data can be attached to Intent "extras").
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Read before the result check, but used only for a successful login while restrictions
        // are active.
        val emmConfig = AppRestrictions.getRestrictionKeys().toString()

        if (resultCode != Activity.RESULT_OK) {

            // A failed login is retried only when its data says no browser was found. The retry
            // uses the embedded AuthenticationActivity and the same request code; every other
            // failure is dropped.
            if (requestCode == 13 && data != null) {
                if (data.getBooleanExtra("browserNotFound", false)) {

                    startActivityForResult(
                        android.content.Intent(
                            this,
                            AuthenticationActivity::class.java
                        )
                            .putExtra(
                                "AuthType",
                                0
                            ), 13
                    )
                }
            }

            return
        }

        when (requestCode) {
            // Only request code 13 is handled, and a success without data does nothing.
            13 ->
                if (data != null) { // Verify the user had successful login
                    val user: User? =
                        data.getParcelableExtra("User")
                    val properties = mutableMapOf<AnalyticsProperty, String?>()

                    // EMM configuration and tenant name are added only while app restrictions are
                    // in force, and the tenant only when it is non-null.
                    if (AppRestrictions.RestrictionState.YES == AppRestrictions.getState()) {
                        properties[AnalyticsProperty.EMM_Configuration] = emmConfig
                        AppRestrictions.getTenantName()?.let {
                            properties[AnalyticsProperty.Tenant_Name] = it
                        }
                    }

                    trackLoginSuccess(properties)

                    // Reset the logout flag
                    logoutClicked = false

                    // Set the current user of the app
                    DSApplication.getInstance().currentUser = user
                    val account = DSApplication.getInstance().getAccount()
                    // Runs in this activity's lifecycle scope with the account id text and true.
                    lifecycleScope.launch {
                        checkAndRefreshAccountCustomFieldsUseCase.execute(account.accountIdText(), true)
                    }

                    // A caller that asked for a result gets the user twice: in a local broadcast
                    // with the load-document completion action and as the activity result.
                    // Otherwise home is opened, and finish follows in both cases.
                    if (returnResultToCaller) {
                        val intent = Intent()
                        intent.putExtra("User", user as Parcelable?)
                        intent.action = "com.dalvoza.ink.ACTION_LOGIN_COMPLETE_FROM_LOAD_DOC"
                        LocalBroadcastManager.getInstance(this).sendBroadcast(intent)
                        this.setResult(Activity.RESULT_OK, Intent().putExtra("User", user as Parcelable?))
                    } else {
                        startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()))
                    }
                    finish()
                }
        }
    }

    /**
     * Sets up the layout, the buttons and the sign up observer.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Portrait Orientation
        if (resources.getBoolean(R.bool.should_display_portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        // Must precede setupButtons, which skips wiring while the binding is uninitialized.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_onboarding_welcome)

        // Checks the launch intent; onNewIntent repeats this check for later intents.
        if (intent != null && intent.getBooleanExtra("device_rooted", false)) {
            showRootedDeviceDialog()
        }

        // Find the login button and sign up button, and add the click handler
        setupButtons()

        observeSignUpFlag()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)

        // Only the new intent is checked here. onResume still reads the activity's intent
        // property, which this method does not replace.
        if (intent.getBooleanExtra("device_rooted", false)) {
            showRootedDeviceDialog()
        }

        setupButtons()
    }

    /**
     * Re-enables the login button and handles the launch extras.
     */
    override fun onResume() {
        super.onResume()

        binding.loginButton.isClickable = true
        val extras = intent.extras
        if (extras != null) {
            // Written only when the key "0" exists; otherwise the shared value from an earlier
            // launch stays.
            if (extras.containsKey("0")) returnResultToCaller =
                extras.get("0") as Boolean

            if (intent.getBooleanExtra("GOTO_LOGIN", false)) {
                if (!loginStarted) startLogin()
            }
        }

        // Devices with the country RU get a 40sp headline.
        if (Locale.getDefault().country == "RU") {
            if (::binding.isInitialized) {
                binding.textWelcomeHead.textSize = 40f
            }
        }
    }

    companion object {
        /**
         * Held in the companion object, so every instance shares it and it outlives any single
         * activity while the process lives.
         */
        private var returnResultToCaller = false
    }
}
