/*
 * Runs the screen a new account sees while it waits for email activation. onCreate builds the view
 * from the email held by EmailVerificationViewModel and sends each incoming intent to
 * handleIntent. handleIntent either keeps the user waiting, sends them home, or trades an
 * activation code for accounts through a loader. One loaded account goes straight to
 * finishWithUser; otherwise a picker dialog reports back through the SwitchAccountsListener
 * callbacks. A resend reads a semicolon-separated sign-up record from the login store and posts it
 * from a hidden WebView, on one feature-flag path only after an app check and a rule-engine result
 * from OnboardingSignUpViewModel.
 */
package com.dalvoza.onboarding

import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.text.method.LinkMovementMethod
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.loader.content.Loader
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.AccessToken
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.AccountServerManager
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ChainResult
import com.dalvoza.ink.HomeListAdapter
import com.dalvoza.ink.R
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.config.FeatureFlag
import app.devicepolicy2.DeviceAdminChecker
import app.envelope.AppLog
import app.envelope.Country
import app.envelope.CountryUtils
import app.envelope.ListUtils
import app.envelope.UrlHelper
import app.prefs2.SharedPrefsFactory
import storage.prefs.UserSessions
import accounts.SwitchAccountsDialogFragment
import accountpicker.AccountPickerDialog
import kotlin.text.Charsets
import java.io.UnsupportedEncodingException
import java.util.ArrayList
import java.util.LinkedHashMap
import java.util.Locale

/**
 * Serves as the click listener for its own button and image, and as the listener for the
 * account-switch dialog.
 */
class OnboardingActivation : DSActivity(), View.OnClickListener, SwitchAccountsDialogFragment.SwitchAccountsListener {

    // region view fields

    private lateinit var logoImage: ImageView
    private lateinit var rightActionImage: ImageView
    private lateinit var subInfoHeadText: TextView
    private lateinit var emailButton: Button
    private lateinit var bottomActionText: TextView
    /**
     * Its visibility also guards against a second resend: sendActivationEmail shows it before
     * posting, and the WebView callbacks hide it again.
     */
    private lateinit var resendProgress: ProgressBar

    // endregion

    private val onboardingViewModel: EmailVerificationViewModel by viewModels()
    private val activationViewModel: OnboardingSignUpViewModel by viewModels()

    /**
     * This does not finish the activity, so onAccountsLoaded goes on to finish or to show a picker
     * after the security screen starts.
     */
    private fun startSecurityAsk() {
        startActivity(
            Intent(
                applicationContext,
                OnboardingSecurityAskActivity::class.java
            )
        )
    }

    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Locks the screen to portrait only when the resource flag is set; otherwise the screen
        // may rotate and be recreated.
        if (resources.getBoolean(R.bool.should_display_portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }
        setContentView(R.layout.activity_onboarding_activation)
        // Runs on every creation, including recreation after rotation, so the activation state is
        // active again whenever this screen is built.
        setSessionActive(true)
        logoImage = findViewById(R.id.img_ds_logo)
        rightActionImage = findViewById(R.id.right_action)
        subInfoHeadText = findViewById(R.id.text_activation_sub_head)
        emailButton = findViewById(R.id.check_email_btn)
        bottomActionText = findViewById(R.id.bottom_action_text)
        resendProgress = findViewById(R.id.resend_progress)

        val email = onboardingViewModel.email
        val emailVerificationMessage =
            getString(R.string.activation_info_message, email)

        // With no email, the generic web message is shown and the resend and change links are
        // hidden, because there is no address to act on.
        if (email.isEmpty()) {
            subInfoHeadText.text = getString(R.string.web_activation_info_message)
            bottomActionText.visibility = View.GONE
        } else {
            subInfoHeadText.text = onboardingViewModel.highlightEmail(emailVerificationMessage)
        }

        emailButton.setOnClickListener(this)
        rightActionImage.setOnClickListener(this)

        val bottomActionTextString = getString(R.string.resend_email)
        val changeEmailString = getString(R.string.change_email)

        // Builds one styled text holding both clickable links; the listener receives the taps.
        bottomActionText.text = onboardingViewModel.styleResendAndChangeLinks(
            bottomActionTextString,
            changeEmailString,
            object : EmailVerificationViewModel.LinkClickListener {
                override fun onResendClicked() {
                    openChangeEmailScreen()
                }

                override fun onChangeEmailClicked() {
                    resendActivation()
                }
            })

        // Without LinkMovementMethod, the clickable spans in the TextView would not react to taps.
        bottomActionText.movementMethod = LinkMovementMethod.getInstance()
        intent?.let { handleIntent(it) }
    }

    /**
     * The intent is handled before super, and setIntent is not called, so later reads of intent
     * still return the one that first started the activity.
     */
    override fun onNewIntent(intent: Intent) {
        handleIntent(intent)
        super.onNewIntent(intent)
    }

    /**
     * The activation code comes from a "code" extra or from a "code" query parameter on the intent
     * data, and the extra wins when both exist.
     */
    private fun handleIntent(intent: Intent) {
        val user = intent.getParcelableExtra<User>(".extraWaitingUser")

        // For example, a link whose query has code=abc and no extra reaches the loader with "abc".
        // An intent with neither goes to the branch below.
        if (!intent.hasExtra("code") &&
            (intent.data == null || TextUtils.isEmpty(intent.data?.getQueryParameter("code")))
        ) {
            // With a waiting user, or a stored verification token, the screen stays open and
            // waits; only when both are missing does it go home and finish.
            if (user == null) {
                // no code and no pending verification: go straight to the home screen
                if (onboardingViewModel.verificationToken.isNullOrEmpty()) {
                    startActivity(DSUtil.createHomeActivityIntent(applicationContext))
                    finish()
                }
            }
            return
        }

        val code = if (intent.hasExtra("code")) {
            intent.getStringExtra("code")
        } else {
            intent.data?.getQueryParameter("code")
        }

        // restartLoader with id 2 drops any earlier exchange under the same id, so a re-delivered
        // code starts fresh. The finally block destroys the loader so its result is not delivered
        // again after recreation.
        supportLoaderManager.restartLoader(
            2, null,
            wrapLoaderDialog(
                2,
                getString(R.string.Authentication_authenticating),
                null,
                object : AccountServerManager.GetAccessToken(code) {
                    override fun onLoadFinished(
                        loader: Loader<ChainResult<List<User>>>,
                        result: ChainResult<List<User>>
                    ) {
                        try {
                            onAccountsLoaded(result.get())
                        } catch (exception: ChainLoaderException) {
                            // An empty message shows the generic login-failed dialog. A
                            // login_required message logs out. Any other message is left without a
                            // reaction here.
                            val message = exception.message ?: ""
                            if (message.isEmpty()) {
                                showDialog(
                                    TAG,
                                    null,
                                    getString(R.string.Login_failed_alert),
                                    getString(R.string.General_TryAgain),
                                    null,
                                    null
                                )
                            } else {
                                if (message == AccessToken.Error.login_required.toString()) {
                                    logoutAndReturnToLogin()
                                }
                            }
                        } finally {
                            supportLoaderManager
                                .destroyLoader(2)
                        }
                    }
                }
            )
        )
    }

    /**
     * Tracks the activation first, then may open the security screen, then picks a path from the
     * account count.
     */
    fun onAccountsLoaded(accounts: List<User>?) {
        DSAnalyticsUtil.getTrackerInstance(baseContext).sendSignUpActivated()
        val map = LinkedHashMap<AnalyticsProperty, String>()
        map[AnalyticsProperty.Environment] = DSUtil.getEnvironment()
        if (DSUtil.isChromeOS()) {
            map[AnalyticsProperty.Source] = DSUtil.getChromeBookString()
        }
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance())
            .track(
                AnalyticsEvent.Sign_Up_Activated,
                FeatureArea.Account_Creation,
                map
            )

        if (DeviceAdminChecker.isDeviceSecured()) {
            startSecurityAsk()
        }

        // Exactly one account finishes at once. Null, zero or several go to a dialog, chosen by
        // feature flag. For example, two accounts with ENABLE_ADDING_USERS on show
        // SwitchAccountsDialogFragment, whose choice comes back through chooseUserChosen.
        if (accounts != null && accounts.size == 1) {
            finishWithUser(accounts[0])
        } else {
            if (DSApplication.getInstance()
                    .getDsFeature().isEnabled(FeatureFlag.ENABLE_ADDING_USERS)
            ) {
                // The AllowingStateLoss variant lets the dialog commit even when the loader result
                // arrives after the activity state was saved.
                SwitchAccountsDialogFragment.newInstance(accounts).showAllowingStateLoss(
                    supportFragmentManager, null
                )
            } else {
                AccountPickerDialog.newInstance(accounts).showAllowingStateLoss(
                    supportFragmentManager,
                    null
                )
            }
        }
    }

    private fun setSessionActive(active: Boolean) {
        ActivationState.setActive(active)
    }

    /**
     * Clears the activation-pending flag and stores the user's email as the session token, or an
     * empty string when the user is null.
     */
    private fun finishWithUser(user: User?) {
        val settingsSharedPreferences = SharedPrefsFactory.generalSettingsStore(this)
        val loginSharedPreferences = SharedPrefsFactory.loginStore(
            DSApplication.getInstance()
        )

        settingsSharedPreferences.setActivationPending(false)
        loginSharedPreferences.setSessionToken(user?.email ?: "")

        // Started for a result, it hands the user back in the "User" extra. Otherwise it sets the
        // app's current user and opens home with NewUser=true. Both paths end in finish.
        if (callingActivity == null) {
            DSApplication.getInstance().currentUser = user

            val homeIntent = DSUtil.createHomeActivityIntent(DSApplication.getInstance())
            homeIntent.putExtra("NewUser", true)
            startActivity(homeIntent)
        } else {
            setResult(RESULT_OK, Intent().putExtra("User", user as Parcelable))
        }

        finish()
    }

    // region private methods

    private fun sendActivationEmail() {
        // Returns at once, doing nothing, when isConnectedThrowToast is false.
        if (!DSApplication.getInstance().isConnectedThrowToast) {
            return
        }
        // A visible progress bar means an earlier POST has not reported back yet, so repeated taps
        // send only one request.
        if (resendProgress.visibility == View.VISIBLE) {
            return  // a resend is already in progress
        }
        try {
            resendProgress.visibility = View.VISIBLE

            // The record is split on ";" and needs at least five fields. For example
            // "a;b;c;7;true" gives five parts: the first three go to the query builder, 7 is a
            // country position and "true" becomes the last argument.
            val registrationInfo = SharedPrefsFactory.loginStore(DSApplication.getInstance()).getSessionLabel()
            if (registrationInfo != null) {
                val savedInfo = registrationInfo.split(";")
                if (savedInfo.size > 4) {
                    // The WebView is created in code, hidden, and not added to the view hierarchy
                    // here; it serves only to send the POST and receive its callbacks.
                    val myWebView = WebView(this)
                    myWebView.visibility = View.GONE
                    myWebView.id = R.id.webview
                    myWebView.settings.userAgentString = activationViewModel.userAgent
                    myWebView.webViewClient = object : WebViewClient() {
                        // A finished page counts as success: the progress bar hides and a resent
                        // toast appears.
                        override fun onPageFinished(view: WebView, url: String) {
                            resendProgress.visibility = View.GONE
                            Toast.makeText(
                                DSApplication.getInstance(),
                                this@OnboardingActivation.getString(R.string.AwaitingActivation_resent),
                                Toast.LENGTH_SHORT
                            ).show()
                        }

                        override fun onReceivedError(
                            view: WebView,
                            errorCode: Int,
                            description: String,
                            failingUrl: String
                        ) {
                            // An error only hides the progress bar, which allows another resend,
                            // and shows no message.
                            resendProgress.visibility = View.GONE
                        }

                        override fun shouldInterceptRequest(
                            view: WebView,
                            request: WebResourceRequest
                        ): WebResourceResponse? {
                            if (request.url.toString().equals(
                                    UrlHelper.getAccountUrl(
                                        UserSessions.getHostStore(
                                            DSApplication.getInstance()
                                        ).accountServerHost
                                    ) + "/sign-up",
                                    true
                                )
                            ) {
                                val token = String.format(
                                    Locale.US,
                                    "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>",
                                    "YOUR_INTEGRATOR_KEY"
                                )
                                val clientId = "YOUR_CLIENT_ID"
                                request.requestHeaders.put("X-DocuSign-Authentication", token)
                                request.requestHeaders.put("client_id", clientId)
                                request.requestHeaders.put(
                                    "Content-Type",
                                    "application/x-www-form-urlencoded"
                                )
                            }
                            return super.shouldInterceptRequest(view, request)
                        }

                        // Returning true stops the WebView from following any navigation the page
                        // starts, such as a redirect, so nothing beyond the POST response loads.
                        override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                            return true
                        }
                    }
                    // savedInfo[3] must be a numeric position into the sorted country list; the
                    // adapter turns it into the Country whose code goes into the query.
                    val sortedCountries =
                        CountryUtils.loadCountries().getSortedCountries(null)
                    val adapter = HomeListAdapter(this, sortedCountries)
                    val country = adapter.getItem(savedInfo[3].toInt()) as Country
                    val signUp =
                        SignUpUrlBuilder.buildSignUpQuery(
                            savedInfo[0],
                            savedInfo[1],
                            savedInfo[2],
                            country.code,
                            savedInfo[4].toBoolean()
                        )
                    // This is the same account-server URL that shouldInterceptRequest matches,
                    // ignoring case.
                    val url = UrlHelper.getAccountUrl(
                        UserSessions.getHostStore(
                            DSApplication.getInstance()
                        ).accountServerHost
                    ) + "/sign-up"
                    // The query string is sent as UTF-8 bytes in the POST body.
                    val postData = signUp.toString().toByteArray(Charsets.UTF_8)
                    myWebView.postUrl(url, postData)
                } else {
                    // A record with fewer than five fields cannot be resent, so the stored sign-up
                    // is dropped and the user returns to the welcome screen.
                    cancelActivation()
                }
            }
        } catch (exception: UnsupportedEncodingException) {
            AppLog.logErrorThrowable(TAG, "Error encoding POST data", exception)
        }
    }

    /**
     * Clears the stored session label and token, marks the activation inactive, and opens the
     * welcome screen with GOTO_LOGIN=true before finishing.
     */
    private fun logoutAndReturnToLogin() {
        SharedPrefsFactory.loginStore(
            DSApplication
                .getInstance()
        ).setSessionLabel("")
        SharedPrefsFactory.loginStore(
            DSApplication
                .getInstance()
        ).setSessionToken("")
        setSessionActive(false)
        startActivity(
            Intent(this, OnboardingWelcome::class.java)
                .putExtra(
                    "GOTO_LOGIN",
                    true
                )
        )
        finish()
    }

    // endregion

    // region view listeners

    private fun resendActivation() {
        // With ENABLE_SIGNUP_SP_TOKEN on, the resend waits for the view model's app check and
        // rule-engine result; with it off, it posts at once.
        if (DSApplication.getInstance()
                .getDsFeature().isEnabled(FeatureFlag.ENABLE_SIGNUP_SP_TOKEN)
        ) {
            activationViewModel.verifyAppCheck(this)
            // Old observers are removed before observing again, so repeated taps keep one observer
            // per LiveData and do not start duplicate sign-ups.
            activationViewModel.isLoading.removeObservers(this)
            activationViewModel.isLoading.observe(this) { loading ->
                if (loading) {
                    // Reads and checks the same five-field record as sendActivationEmail; a
                    // missing or short record cancels the activation.
                    val registrationInfo =
                        SharedPrefsFactory.loginStore(
                            DSApplication.getInstance()
                        ).getSessionLabel()
                    if (registrationInfo != null) {
                        val savedInfo = registrationInfo.split(";")
                        if (savedInfo.size > 4) {
                            val position = savedInfo[3].toInt()
                            val sortedCountries =
                                CountryUtils.loadCountries()
                                    .getSortedCountries(null)
                            val adapter = HomeListAdapter(this, sortedCountries)
                            val country = adapter.getItem(position) as Country
                            // Only the first three fields and the country code go to submitSignUp;
                            // the flag at index 4 is used only by the WebView POST.
                            activationViewModel.submitSignUp(
                                savedInfo[0],
                                savedInfo[1],
                                savedInfo[2],
                                country.code
                            )
                            // A null result is ignored. true sends the email, false cancels. The
                            // result is then cleared through the view model after it is handled.
                            activationViewModel.ruleEngineDone.removeObservers(this)
                            activationViewModel.ruleEngineDone
                                .observe(this) { ruleEngineCheckPassed ->
                                    if (ruleEngineCheckPassed != null) {
                                        if (ruleEngineCheckPassed) {
                                            sendActivationEmail()
                                        } else {
                                            cancelActivation()
                                        }
                                        activationViewModel.clearRuleEngineDone()
                                    }
                                }
                        } else {
                            cancelActivation()
                        }
                    } else {
                        cancelActivation()
                    }
                }
            }
        } else {
            // Without the flag, the email is posted directly, with no app check.
            sendActivationEmail()
        }
    }

    /**
     * Clears the stored label and token and the verificationToken that handleIntent checks, marks
     * the activation inactive, and returns to the welcome screen.
     */
    private fun cancelActivation() {
        SharedPrefsFactory.loginStore(DSApplication.getInstance())
            .setSessionLabel("")
        SharedPrefsFactory.loginStore(DSApplication.getInstance())
            .setSessionToken("")
        onboardingViewModel.verificationToken = null
        setSessionActive(false)
        startActivity(Intent(this, OnboardingWelcome::class.java))
        finish()
    }

    /**
     * NEW_TASK with CLEAR_TASK replaces the whole task, so the sign-up screen opens with
     * change_email=true and no onboarding screens behind it.
     */
    private fun openChangeEmailScreen() {
        finish()
        startActivity(
            Intent(
                this,
                OnboardingSignUp::class.java
            )
                .putExtra("change_email", true)
                .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
        )
    }

    /**
     * super finishes the activity; cancelActivation then drops the pending sign-up and opens the
     * welcome screen.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        cancelActivation()
    }

    /**
     * Called by the account-switch dialog; the chosen user finishes activation the same way as a
     * single loaded account.
     */
    override fun chooseUserChosen(user: User) {
        finishWithUser(user)
    }

    override fun logoutUserChosen(user: User, otherUser: User?) {
    }

    /**
     * Dismissing the picker abandons the activation as a whole.
     */
    override fun userChoiceCancelled() {
        cancelActivation()
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.check_email_btn -> {
                val resolvers: List<ResolveInfo>? =
                    DSUtil.getAvailableEmailClientResolvers(DSApplication.getInstance())
                // With no email app on the device, only a toast tells the user to check their
                // email.
                if (ListUtils.isNullOrEmpty(resolvers)) {
                    Toast.makeText(
                        DSApplication.getInstance(),
                        getString(R.string.check_your_email) + ". " +
                            getString(R.string.Sharing_no_Sharing_apps),
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }
                // collect a launch intent for each email app
                val senderIntents: MutableList<Intent> = ArrayList()
                var senderIntent: Intent? = null
                // getLaunchIntentForPackage returns null for packages with no launchable activity,
                // and those are skipped.
                for (info in resolvers!!) {
                    senderIntent = packageManager.getLaunchIntentForPackage(
                        info.activityInfo.packageName
                    )
                    if (senderIntent != null) senderIntents.add(senderIntent)
                }
                // With three launchable apps and no ChromeOS, the first intent becomes the chooser
                // target and the other two are added as initial intents.
                if (senderIntents.size > 0) {
                    val intent = Intent.createChooser(
                        if (DSUtil.isChromeOS()) senderIntents[0] else senderIntents.removeAt(
                            0
                        ), getString(R.string.CreateAccount_open_email)
                    )
                    intent.putExtra(
                        Intent.EXTRA_TITLE,
                        getString(R.string.CreateAccount_open_email)
                    )
                    intent.putExtra(
                        Intent.EXTRA_INITIAL_INTENTS,
                        senderIntents.toTypedArray<Intent>()
                    )
                    startActivity(intent)
                } else Toast.makeText(
                    DSApplication.getInstance(),
                    getString(R.string.check_your_email) + ". " +
                        getString(R.string.Sharing_no_Sharing_apps),
                    Toast.LENGTH_SHORT
                ).show()
            }
            // The right-hand action image abandons activation like the back button.
            R.id.right_action -> cancelActivation()
        }
    }

    // endregion

    companion object {
        /**
         * Tag used for the failure dialog and for error logging.
         */
        private val TAG = OnboardingActivation::class.java.simpleName
    }
}
