/*
 * Runs the new-account form: first name, last name, email, country and marketing consent. The
 * sign-up tap validates every field, may run a service-protection check and a user-status lookup
 * through view-model LiveData, and then posts a form-encoded body to the account server's /sign-up
 * URL from a hidden WebView. The WebView client waits for a custom-scheme callback that carries a
 * code. On a callback with a code, it builds a User, initializes its local DB and opens the
 * activation screen. Any other finished page or load error re-enables the button and shows an
 * error. Form values are kept in the login store's session label as one semicolon-joined string,
 * and are restored on create. The selected country decides whether the opt-in row is shown and
 * which legal links are built.
 */
package com.dalvoza.onboarding

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.Editable
import android.text.Spannable
import android.text.SpannableString
import android.text.TextUtils
import android.text.TextWatcher
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.Button
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.widget.Toolbar
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.AccessibilityDelegateCompat
import androidx.core.view.ViewCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.lifecycle.Observer
import com.dalvoza.bizobj.UserDB
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.core.ui.view.DSExposedDropDownMenuV2WithCustomAdapter
import com.dalvoza.core.ui.view.DSTextInputLayout
import com.dalvoza.ink.ChooseEnvironmentDialog
import com.dalvoza.ink.CustomEnvironmentDialog
import com.dalvoza.ink.HomeListAdapter
import com.dalvoza.ink.R
import dagger.hilt.android.AndroidEntryPoint
import app.analytics.FeatureArea
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.config.FeatureFlag
import app.envelope.Analytics
import app.envelope.AppLog
import app.envelope.Country
import app.envelope.CountryUtils
import app.envelope.UrlHelper
import app.envelope.ViewUtils
import hosts.hostStore
import prefs.generalSettingsStore
import prefs.loginStore
import app.session2.SessionState
import signing.UserViewModel
import app.ui3.UiUtils
import upgrade.UpgradeFlowState
import app.ui2.setOnTapListener
import java.io.UnsupportedEncodingException
import java.util.Date
import java.util.HashMap
import java.util.LinkedHashMap
import java.util.Locale
import java.util.UUID

/**
 * Hilt entry point. It listens for clicks on the two toolbar escape images and receives results
 * from the choose-environment and custom-environment dialogs.
 */
@AndroidEntryPoint
class OnboardingSignUp : Hilt_OnboardingSignUp(),
    View.OnClickListener,
    ChooseEnvironmentDialog.ChooseEnvironmentListener,
    CustomEnvironmentDialog.CustomEnvironmentListener {

    companion object {
        /**
         * Used as the log tag, and also passed to UserDB.initializeNewDB when the new user's
         * database is created.
         */
        private val TAG: String = OnboardingSignUp::class.java.simpleName
    }

    private lateinit var toolBar: Toolbar
    private lateinit var backImage: ImageView
    private lateinit var bufferView: View
    private lateinit var logoImage: ImageView
    private lateinit var rightActionImage: ImageView

    private lateinit var firstNameLayout: DSTextInputLayout
    private lateinit var lastNameLayout: DSTextInputLayout
    private lateinit var emailLayout: DSTextInputLayout
    private lateinit var countrySpinner: DSExposedDropDownMenuV2WithCustomAdapter<Country>
    private lateinit var rowAgreementContainer: ConstraintLayout
    private lateinit var marketingOptInCheckBox: CheckBox
    private lateinit var optInLegalText: TextView
    private lateinit var termsLinksText: TextView
    private lateinit var allRequiredLabel: TextView
    private lateinit var signUpButton: Button
    private lateinit var signupProgress: ProgressBar
    private lateinit var countryData: CountryUtils
    private lateinit var countryAdapter: HomeListAdapter
    /**
     * Built in onCreate rather than inflated from the layout, and kept hidden. It only sends the
     * sign-up POST, and its client reacts to the navigation that follows.
     */
    private lateinit var mInvisibleWebView: WebView

    /**
     * Assigned in onCreate before any call reaches setupLegalLinks, which reads it for colors and
     * span intents; reading it earlier throws because it is lateinit.
     */
    private lateinit var activity: Activity

    /**
     * Taken from the "change_email" intent extra. When true, the sign-up button stays disabled
     * until the email differs from lastValidEmail.
     */
    private var isChangeEmail = false
    /**
     * Set only from the third field of a restored session label; it stays empty when nothing was
     * restored.
     */
    private var lastValidEmail = ""
    /**
     * Assigned only in postSignUp, so reading it before the first post throws.
     */
    private lateinit var postBody: StringBuilder
    private val signUpViewModel: OnboardingSignUpViewModel by viewModels()
    private val userSessionViewModel: UserViewModel by viewModels()
    /**
     * Holds the last non-empty status from the user-status lookup, which is only run in the
     * service-protection path, so that onAccountCreated can report it.
     */
    private var userStatusResponse: String? = null

    override fun onClick(v: View?) {
        // Backbutton and homebutton should work as escape, not go back
        when (v?.id) {
            // Both images act as an exit. They wipe the stored form label and token, the current
            // user and the trusted-URL flag, then restart at the welcome screen.
            R.id.tool_home, R.id.right_action -> {
                // Must be cleared, since restoreFormFields reads this label on the next onCreate;
                // otherwise old form values would show up again.
                DSApplication.getInstance().loginStore.setSessionLabel("")
                DSApplication.getInstance().loginStore.setSessionToken("")
                DSApplication.getInstance().currentUser = null
                ConfirmSignerFragment.sUrlGeneratedTrusted = false
                // NEW_TASK with CLEAR_TASK drops the whole back stack, so Back cannot return to
                // this form.
                startActivity(Intent(this, OnboardingWelcome::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
                finish()
            }
        }
    }
    /**
     * The order of steps matters: views and activity are bound first, because selectDeviceCountry
     * runs updateOptInVisibility, which touches the opt-in views and builds legal links. Saved
     * form values are restored after that, so a saved country overrides the SIM-based one.
     */
    @SuppressLint("SourceLockedOrientationActivity")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The portrait lock depends on a boolean resource, so it can differ by device
        // configuration.
        if (resources.getBoolean(R.bool.should_display_portrait_only)) {
            requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
        }

        setContentView(R.layout.activity_onboarding_sign_up)

        // Must come before selectDeviceCountry, since setupLegalLinks reads activity to resolve
        // the link color.
        activity = this

        toolBar = findViewById(R.id.signup_toolbar)
        backImage = findViewById(R.id.tool_home)
        bufferView = findViewById(R.id.buffer)
        logoImage = findViewById(R.id.img_ds_logo)
        rightActionImage = findViewById(R.id.right_action)

        firstNameLayout = findViewById(R.id.signup_first_name)
        lastNameLayout = findViewById(R.id.signup_last_name)
        emailLayout = findViewById(R.id.signup_email)
        countrySpinner = findViewById(R.id.signup_country_spinner)
        rowAgreementContainer = findViewById(R.id.signup_row_agreement_container)
        marketingOptInCheckBox = findViewById(R.id.sign_up_europe_agreement)
        optInLegalText = findViewById(R.id.signup_opt_in_legal)
        termsLinksText = findViewById(R.id.signup_terms_privacy_links)

        signUpButton = findViewById(R.id.btn_sign_up)
        signupProgress = findViewById(R.id.signup_progress)
        allRequiredLabel = findViewById(R.id.text_all_required)
        allRequiredLabel.text = UiUtils.buildRequiredLabel(allRequiredLabel.text.toString(), this)

        setSupportActionBar(toolBar)
        supportActionBar?.title = ""
        val color: Int = ContextCompat.getColor(this, R.color.bg_button)
        val colorFilter: PorterDuffColorFilter =
            PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP)
        // Tints the toolbar overflow icon with the bg_button color using SRC_ATOP; if there is no
        // overflow icon, the safe call skips this.
        toolBar.overflowIcon?.colorFilter = colorFilter

        countryData = CountryUtils.loadCountries()
        // The adapter gets the full sorted country list, with null passed as the sort argument.
        countryAdapter = HomeListAdapter(this, countryData.getSortedCountries(null))
        countrySpinner.setAdapter(countryAdapter)
        // Runs before the selection listener is attached and calls updateOptInVisibility itself,
        // so the opt-in row and links are ready even if no selection event fires.
        selectDeviceCountry(countryAdapter)
        // Both lambdas do the same thing, so the opt-in row, the checkbox default and the legal
        // links are rebuilt whichever callback the spinner invokes.
        countrySpinner.setOnSelectionListener({ _ ->
            updateOptInVisibility()
        }, {
            updateOptInVisibility()
        })
        // Only the right-side action image stays visible as the way out; the back image and its
        // spacer are hidden.
        backImage.visibility = View.GONE
        bufferView.visibility = View.GONE

        backImage.setOnClickListener(this)
        rightActionImage.setOnClickListener(this)

        signUpButton.setOnTapListener(5000L) {
            validateAndCreateAccount()
        }

        // Reads the label written by saveFormState; it is empty or null after the exit handler in
        // onClick has cleared it.
        restoreFormFields(DSApplication.getInstance().loginStore.getSessionLabel())
        // The extra defaults to false, so a plain launch uses the normal flow with the button
        // enabled.
        isChangeEmail = intent.getBooleanExtra("change_email", false)

        when (isChangeEmail) {
            true -> {
                // The app check runs only under this flag. onPageFinished repeats it after a
                // failed sign-up page.
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_SIGNUP_SP_TOKEN)) {
                    signUpViewModel.verifyAppCheck(this)
                }
                signUpButton.isEnabled = false
                emailLayout.addTextWatcher(object : TextWatcher {
                    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
                    }
                    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                        signUpButton.isEnabled = !(lastValidEmail == s.toString())
                    }
                    override fun afterTextChanged(s: Editable?) {
                    }
                })
                emailLayout.requestFocus()
            }
            false -> {
                signUpButton.isEnabled = true
            }
        }

        // The WebView is never added to the view hierarchy here; it is used only for postUrl and
        // its client callbacks.
        mInvisibleWebView = WebView(this)
        mInvisibleWebView.visibility = View.GONE
        mInvisibleWebView.id = R.id.webview
        val webSettings: WebSettings = mInvisibleWebView.settings

        val myUserAgent: String? = signUpViewModel.userAgent
        // The user agent comes from the view model and is applied as-is before any request is
        // made.
        webSettings.userAgentString = myUserAgent

        mInvisibleWebView.webViewClient = object : WebViewClient() {
            // Matches the full request URL, case-insensitively, against the same account-host plus
            // "/sign-up" URL that postSignUp builds; every other request is left alone. It always
            // returns the default response from super.
            override fun shouldInterceptRequest(view: WebView, request: WebResourceRequest): WebResourceResponse? {
                //push headers for signup call only
                if (request.url.toString().equals(UrlHelper.getAccountUrl(DSApplication.getInstance().hostStore.accountServerHost) + "/sign-up", true)) {
                    request.requestHeaders["X-DocuSign-Authentication"] =
                        String.format(Locale.US,
                            "<DocuSignCredentials><IntegratorKey>%s</IntegratorKey></DocuSignCredentials>", "YOUR_INTEGRATOR_KEY")
                    request.requestHeaders["client_id"] = "YOUR_CLIENT_ID"
                    request.requestHeaders["Content-Type"] = "application/x-www-form-urlencoded"
                }
                return super.shouldInterceptRequest(view, request)
            }

            // Only URLs starting with the custom sign-up callback scheme are handled, and true is
            // returned so the WebView does not try to load them. All other URLs return false and
            // load normally.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                if (TextUtils.isEmpty(url))
                    return false

                if (url.startsWith("docusign://oauth/signup")) {
                    val uri = Uri.parse(url)
                    val code = uri.getQueryParameter("code")
                    // A callback without a "code" query value only shows a toast, and no user is
                    // created.
                    if (TextUtils.isEmpty(code)) {
                        Toast.makeText(this@OnboardingSignUp, getString(R.string.CreateAccount_unknown_error), Toast.LENGTH_SHORT).show()
                    } else {
                        // pass the details of the user to create user object in local DB, and proceed
                        val user = User(userSessionViewModel.user?.getEmail(), null, userSessionViewModel.user?.getAccountName(), UUID.fromString("00000000-0000-0000-0000-000000000000"), userSessionViewModel.user?.getUserName(), UUID.fromString("00000000-0000-0000-0000-000000000000"), true, Date(), null)
                        // The temporary code and new-user flag travel with the User to the
                        // activation screen through the Parcelable extra in onAccountCreated.
                        user.mTemporaryCode = code
                        user.m_IsNewUser = true

                        // The local DB is initialized and the accepted terms version is stored as
                        // 1.0f before onAccountCreated starts the activation screen.
                        UserDB.initializeNewDB(user, TAG)
                        DSApplication.getInstance().generalSettingsStore.setCurrentAcceptedTermsVersion(1.0f)
                        onAccountCreated(user)
                    }
                    // The progress bar is hidden whether or not a code was present.
                    signupProgress.visibility = View.GONE
                    return true
                }
                return false
            }

            override fun onPageFinished(view: WebView, url: String) {
                // Any finished page whose URL is not the callback is treated as a failed sign-up.
                // For example, an error page served at /sign-up ends here, shows the generic
                // error, and records Account_Creation_Failed.
                if (TextUtils.isEmpty(url) || !url.startsWith("docusign://oauth/signup")) {
                    showErrorDialog(getString(R.string.CreateAccount_unknown_error), null)
                    // Re-enables the button that postSignUp disabled, so the user can try again.
                    signUpButton.isEnabled = true
                    signupProgress.visibility = View.GONE
                    if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_SIGNUP_SP_TOKEN)) {
                        signUpViewModel.verifyAppCheck(this@OnboardingSignUp)
                    }
                    DSAnalyticsUtil.getTrackerInstance(this@OnboardingSignUp).track(
                        AnalyticsEvent.Account_Creation_Failed,
                        FeatureArea.Account_Creation,
                        AnalyticsProperty.Failure,
                        getString(R.string.CreateAccount_unknown_error))
                }
            }

            // Handles the older error callback. It logs the code, description and URL, resets the
            // form the same way onPageFinished does, and sends the description as the failure
            // property.
            override fun onReceivedError(view: WebView, errorCode: Int, description: String, failingUrl: String) {
                AppLog.logError(TAG, "Received an error loading URL in WebView: $errorCode $description $failingUrl")
                showErrorDialog(getString(R.string.CreateAccount_unknown_error), null)
                signUpButton.isEnabled = true
                signupProgress.visibility = View.GONE
                DSAnalyticsUtil.getTrackerInstance(this@OnboardingSignUp).track(AnalyticsEvent.Account_Creation_Failed,
                    FeatureArea.Account_Creation, AnalyticsProperty.Failure, description)
            }
        }
    }

    /**
     * Populate menu.
     */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        this.menuInflater.inflate(R.menu.authentication, menu)

        // Get whether host change menu option should be shown
        val showHostChange = this.intent.getBooleanExtra("AllowChangeOptions", true)
        // Get type of authentication
        val authenticationActivityType: Int = this.intent.getIntExtra("AuthType", 1)

        // The host option is shown only when AllowChangeOptions is true (default true) and
        // AuthType is not 1. Since AuthType defaults to 1, a launch without extras hides it.
        menu.findItem(R.id.auth_menu_host).isVisible = showHostChange && authenticationActivityType != 1

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Opens the environment chooser with the arguments 1 and true. A choice comes back through
        // onEnvironmentChosen, and an add request comes back through onAddAccountRequested.
        if (item.itemId == R.id.auth_menu_host) {
            ChooseEnvironmentDialog
                    .newInstance(1, true)
                    .show(supportFragmentManager, ChooseEnvironmentDialog.TAG)
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Save instance state
     *
     * @param savedInstanceState = state to save into
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        // Form state is written to the login store, not to the Bundle, so restoreFormFields reads
        // it back from the store in onCreate.
        saveFormState()
    }

    private fun saveFormState() {
        val sessionLabel = firstNameLayout.getText() + ";" + lastNameLayout.getText() + ";" + emailLayout.getText() + ";" + countrySpinner.getSelectedIndex() + ";" + marketingOptInCheckBox.isChecked
        DSApplication.getInstance().loginStore.setSessionLabel(sessionLabel)
    }

    /**
     * Fields are filled by position. A shorter label leaves the later fields unchanged, and a null
     * or empty label changes nothing.
     */
    private fun restoreFormFields(sessionLabel: String?) {
        if (!sessionLabel.isNullOrEmpty()) {
            val fields = sessionLabel.split(";")
            if (fields.isNotEmpty()) {
                firstNameLayout.setText(fields[0])
            }
            if (fields.size > 1) {
                lastNameLayout.setText(fields[1])
            }
            if (fields.size > 2) {
                emailLayout.setText(fields[2])
                // Also sets the baseline that the change-email watcher compares against.
                lastValidEmail = fields[2]
            }

            if (fields.size > 3) {
                // select the saved country; default index is 229
                val countryLabel = fields[3]
                var defaultCountryCode = 229
                // An empty or non-digit fourth field, such as "-1" or "x", keeps the default from
                // the comment above.
                if (countryLabel.isNotEmpty() && TextUtils.isDigitsOnly(countryLabel)) {
                    defaultCountryCode = countryLabel.toInt()
                }
                countrySpinner.setSelectedIndex(defaultCountryCode - 1)
                // Refreshes the opt-in row for the restored country. This call also resets the
                // checkbox, which is why the saved opt-in value is applied after it.
                updateOptInVisibility()
            }
            if (fields.size > 4) {
                marketingOptInCheckBox.isChecked = fields[4].toBoolean()
            }
        }
    }

    /**
     * Does nothing unless isConnectedThrowToast returns true. Otherwise it shows progress, hides
     * the keyboard, disables the button, builds the query, posts it from the hidden WebView and
     * saves the form.
     */
    private fun postSignUp(firstName: String, lastName: String, email: String, countryCode: String) {
        if (DSApplication.getInstance().isConnectedThrowToast()) {
            try {
                signupProgress.visibility = View.VISIBLE
                ViewUtils.hideKeyboard(this, emailLayout.getWindowToken())

                // Stays disabled until a WebViewClient failure callback re-enables it or the
                // screen is left.
                signUpButton.isEnabled = false

                // The consent value sent is the checkbox state, which updateOptInVisibility sets
                // to true for countries that hide the opt-in row.
                postBody = SignUpUrlBuilder.buildSignUpQuery(firstName, lastName, email, countryCode, marketingOptInCheckBox.isChecked)

                val appLabel = UrlHelper.getAccountUrl(DSApplication.getInstance().hostStore.accountServerHost)
                val postUrl = "$appLabel/sign-up"
                // WebView.postUrl sends the bytes as a form-encoded POST, and Kotlin's toByteArray
                // encodes them as UTF-8. The outcome arrives only through the WebViewClient
                // callbacks set up in onCreate.
                mInvisibleWebView.postUrl(postUrl, postBody.toString().toByteArray())

                // Saved after posting, so that a restart restores what was submitted.
                saveFormState()
            } catch (e: UnsupportedEncodingException) {
                AppLog.logErrorThrowable(TAG, "Error encoding POST data", e)
                Toast.makeText(DSApplication.getInstance(), "Error encoding POST data", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun selectDeviceCountry(countryAdapter: HomeListAdapter) {
        val simCountryCode = CountryUtils.getSimCountryCode(this)
        // Looks up the SIM country code in the adapter through a Country built with only that
        // code.
        var selectedPosition = countryAdapter.getPosition(Country(simCountryCode, null))

        if (selectedPosition >= 0 && selectedPosition < countrySpinner.getItemsCount()) {
            // have valid selected position
        } else {
            // A lookup that misses, or that is outside the spinner's range, falls back to the
            // first country.
            selectedPosition = 0
        }

        // select country
        countrySpinner.setSelectedIndex(selectedPosition)
        updateOptInVisibility()
    }

    /**
     * Formats the terms sentence from the button label, terms text and privacy text. It then
     * colors the label and turns the two texts into tappable links. Each label must appear in the
     * formatted string, since its indexOf result is passed straight to setSpan.
     */
    private fun setupLegalLinks(countryCode: String) {
        // Must be set first, since the getters below depend on the country code.
        LegalLinks.setCountryCode(countryCode)
        val termsText = LegalLinks.getTermsText()
        val privacyText = LegalLinks.getPrivacyText()

        // The label is uppercased with the default locale before formatting, so indexOf finds it
        // in exactly the form it was inserted.
        val createAccountButtonLabel = getString(R.string.create_free_account).uppercase(Locale.getDefault())
        val spanString = SpannableString(getString(LegalLinks.getTermsFormatRes(), createAccountButtonLabel, termsText, privacyText))
        var startIndex: Int
        val termsColor = ContextCompat.getColor(activity, R.color.icon_color_default)
        // color the sign up button text
        startIndex = spanString.indexOf(createAccountButtonLabel)
        spanString.setSpan(ForegroundColorSpan(termsColor),
            startIndex,
            startIndex + createAccountButtonLabel.length,
            Spannable.SPAN_EXCLUSIVE_INCLUSIVE)

        val termsClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = UrlHelper.createTermsIntent(activity, true, countryCode)
                // Each link intent carries the simple name of this class as "callerActivity".
                intent.putExtra("callerActivity", this@OnboardingSignUp::class.simpleName)
                startActivity(intent)
            }
        }
        val privacyClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = UrlHelper.createPrivacyPolicyIntent(activity, true, countryCode)
                intent.putExtra("callerActivity", this@OnboardingSignUp::class.simpleName)
                startActivity(intent)
            }
        }
        //create legal links
        startIndex = spanString.indexOf(termsText)
        spanString.setSpan(termsClickableSpan,
            startIndex,
            startIndex + termsText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        startIndex = spanString.indexOf(privacyText)
        spanString.setSpan(privacyClickableSpan,
            startIndex,
            startIndex + privacyText.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)

        termsLinksText.text = spanString
        // Without LinkMovementMethod, the ClickableSpans would not receive taps.
        termsLinksText.movementMethod = LinkMovementMethod.getInstance()

        // make the links accessible
        ViewCompat.enableAccessibleClickableSpanSupport(termsLinksText)
        ViewCompat.setAccessibilityDelegate(termsLinksText, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.setClickable(true)
            }
        })

        // create opt-in texts
        val gdprLabel = LegalLinks.getGdprText()
        // Builds the opt-in sentence around the GDPR label, which is then made tappable to open
        // the preference page.
        val optInString = getString(LegalLinks.getOptInFormatRes(), gdprLabel)
        val optInSpanString = SpannableString(optInString)
        optInLegalText.text = getString(LegalLinks.getOptInFormatRes(), gdprLabel)

        val legalClickableSpan: ClickableSpan = object : ClickableSpan() {
            override fun onClick(view: View) {
                val intent = UrlHelper.createGdprPreferenceIntent(activity, countryCode)
                intent.putExtra("callerActivity", this@OnboardingSignUp::class.simpleName)
                startActivity(intent)
            }
        }

        startIndex = optInSpanString.indexOf(gdprLabel)
        optInSpanString.setSpan(legalClickableSpan,
            startIndex,
            startIndex + gdprLabel.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
        // Replaces the plain text set above with the spanned version.
        optInLegalText.text = optInSpanString

        optInLegalText.movementMethod = LinkMovementMethod.getInstance()
        // make the opt-in link accessible
        ViewCompat.enableAccessibleClickableSpanSupport(optInLegalText)
        ViewCompat.setAccessibilityDelegate(optInLegalText, object : AccessibilityDelegateCompat() {
            override fun onInitializeAccessibilityNodeInfo(host: View, info: AccessibilityNodeInfoCompat) {
                super.onInitializeAccessibilityNodeInfo(host, info)
                info.addAction(AccessibilityNodeInfoCompat.AccessibilityActionCompat.ACTION_CLICK)
                info.setClickable(true)
            }
        })
    }

    /**
     * The tap is tracked before validation. Every check runs instead of stopping at the first
     * failure, so all invalid fields show their errors together. Account creation starts only when
     * no check fails and the device is connected.
     */
    private fun validateAndCreateAccount() {
        // Write analytics for sign up
        DSAnalyticsUtil.getTrackerInstance(this).sendSignUpCreateAccountTap()

        val firstName = firstNameLayout.getText()
        val lastName = lastNameLayout.getText()
        val email = emailLayout.getText()
        val selectedCountry = countrySpinner.getSelected()
        // With no country selected the code becomes "", which triggers the country error below.
        val countryCode = selectedCountry?.code ?: ""

        // empty_string serves as the "no email error" marker, checked again at the end.
        var emailResource = R.string.empty_string

        if (email.isEmpty()) {
            emailResource = R.string.Authentication_please_enter_an_email
        } else if (!DSUtil.isValidEmail(emailLayout.getText())) {
            emailResource = R.string.Authentication_please_enter_a_valid_email
        }

        var hasError = false
        if (firstName.isEmpty()) {
            firstNameLayout.setError(R.string.Common_EnterAFirstName)
            hasError = true
        }

        if (lastName.isEmpty()) {
            lastNameLayout.setError(R.string.Common_EnterALastName)
            hasError = true
        }

        if (DSUtil.hasSpecialCharacters(firstName)) {
            firstNameLayout.setError(R.string.IllegalCharacters_I)
            hasError = true
        }

        if (DSUtil.hasSpecialCharacters(lastName)) {
            lastNameLayout.setError(R.string.IllegalCharacters_I)
            hasError = true
        }

        // The limit is 100 characters: 100 passes and 101 fails. When a name fails several checks,
        // this length message is the last one set on that field.
        if (firstName.length > 100) {
            firstNameLayout.setError(R.string.CreateAccount_name_cannot_exceed_100_char)
            hasError = true
        }

        if (lastName.length > 100) {
            lastNameLayout.setError(R.string.CreateAccount_name_cannot_exceed_100_char)
            hasError = true
        }

        if (emailResource != R.string.empty_string) {
            emailLayout.setError(emailResource)
            hasError = true
        }

        if (countryCode.isEmpty()) {
            countrySpinner.setError(R.string.CreateAccount_please_select_country)
            hasError = true
        }

        if (!hasError) {
            if (DSApplication.getInstance().isConnectedThrowToast()) {
                // LinkedHashMap keeps the analytics properties in insertion order.
                val properties: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
                properties[AnalyticsProperty.New_Welcome] = true.toString()
                properties[AnalyticsProperty.Country_Code] = countryCode
                properties[AnalyticsProperty.Environment] = DSUtil.getEnvironment()
                // Under the service-protection flag, account creation waits for the rule engine
                // result. Otherwise it tracks the tap and posts directly.
                if (DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_SERVICE_PROTECTION)) {
                    signupProgress.visibility = View.VISIBLE
                    signUpViewModel.submitSignUp(firstName, lastName, email, countryCode)
                    // Old observers are removed first, so repeated taps do not stack observers
                    // that would each post the sign-up.
                    signUpViewModel.ruleEngineDone.removeObservers(this)
                    signUpViewModel.ruleEngineDone.observe(this, Observer {
                        // Null values are skipped. After a true or false value is handled,
                        // clearRuleEngineDone is called.
                        if (it != null) {
                            if (it) {
                                // Check for Service Token Validity
                                val token = SessionState
                                // The service token counts as valid only with a non-empty userId
                                // and active set. Either way the token state is logged under
                                // "ServiceProtectionError".
                                if (token.userId.isNotEmpty() && token.active) {
                                    val map = HashMap<String, String>()
                                    map["ServiceProtectionError"] = "SPToken done = ${token.active} Token isEmpty ${token.userId.isEmpty()}"
                                    signUpViewModel.logTelemetry(map)

                                    ViewUtils.hideSoftKeyboard(this)
                                    // The user-status lookup runs only with a valid token; its
                                    // observer is also cleared before it is attached.
                                    signUpViewModel.fetchUserStatus(email)
                                    signUpViewModel.userSignupStatus.removeObservers(this@OnboardingSignUp)
                                    signUpViewModel.userSignupStatus
                                        .observe(this@OnboardingSignUp, Observer { userStatus ->
                                            signupProgress.visibility = View.GONE
                                            if (!userStatus.isNullOrEmpty()) {
                                                val appAnalytics = DSAnalyticsUtil.getTrackerInstance(this)
                                                appAnalytics.track(
                                                    AnalyticsEvent.User_Status_API_Response,
                                                    FeatureArea.Account_Creation,
                                                    AnalyticsProperty.UserStatus_Response,
                                                    userStatus)
                                                userStatusResponse = userStatus
                                                properties[AnalyticsProperty.UserStatus_Response] = userStatus
                                                trackCreateAccountTap(properties)
                                                // UserNotExists, UserPendingActivation and any
                                                // unknown status go on to sign up.
                                                // ManagedByIdentityProvider and
                                                // DomainRestrictsSignup open the user-exists screen
                                                // with userExists false. UserActivated opens it with
                                                // true. Each redirect finishes this activity.
                                                when (userStatus) {
                                                    "UserNotExists" -> {
                                                        postSignUp(firstName, lastName, email, countryCode)
                                                    }
                                                    "ManagedByIdentityProvider" -> {
                                                        val userExistIntent = Intent(this@OnboardingSignUp, OnboardingUserExistActivity::class.java)
                                                        userExistIntent.putExtra("userExists", false)
                                                        userExistIntent.putExtra("userEmail", email)
                                                        userExistIntent.putExtra("userStatusResponse", userStatus)
                                                        startActivity(userExistIntent)
                                                        finish()
                                                    }
                                                    "UserPendingActivation" -> {
                                                        postSignUp(firstName, lastName, email, countryCode)
                                                    }
                                                    "UserActivated" -> {
                                                        val userExistIntent = Intent(this@OnboardingSignUp, OnboardingUserExistActivity::class.java)
                                                        userExistIntent.putExtra("userExists", true)
                                                        userExistIntent.putExtra("userEmail", email)
                                                        userExistIntent.putExtra("userStatusResponse", userStatus)
                                                        startActivity(userExistIntent)
                                                        finish()
                                                    }
                                                    "DomainRestrictsSignup" -> {
                                                        val userExistIntent = Intent(this@OnboardingSignUp, OnboardingUserExistActivity::class.java)
                                                        userExistIntent.putExtra("userExists", false)
                                                        userExistIntent.putExtra("userEmail", email)
                                                        userExistIntent.putExtra("userStatusResponse", userStatus)
                                                        startActivity(userExistIntent)
                                                        finish()
                                                    }
                                                    else -> {
                                                        postSignUp(firstName, lastName, email, countryCode)
                                                    }
                                                }
                                            } else {
                                                // A null or empty status does not block sign-up; the
                                                // form is posted anyway.
                                                trackCreateAccountTap(properties)
                                                postSignUp(firstName, lastName, email, countryCode)
                                            }
                                        })
                                } else {
                                    // An invalid token also does not block sign-up: the tap is
                                    // tracked, the token state is logged, and the form is posted.
                                    trackCreateAccountTap(properties)
                                    val map = HashMap<String, String>()
                                    map["ServiceProtectionError"] = "SPToken done = ${token.active} Token isEmpty ${token.userId.isEmpty()}"
                                    signUpViewModel.logTelemetry(map)
                                    postSignUp(firstName, lastName, email, countryCode)
                                }
                            } else {
                                // A false rule-engine result stops here: the generic error is
                                // shown and the button is enabled again.
                                val message = getString(R.string.CreateAccount_unknown_error)
                                showErrorDialog(message, null)
                                signUpButton.isEnabled = true
                                signupProgress.visibility = View.GONE
                            }
                            signUpViewModel.clearRuleEngineDone()
                        }
                    })
                } else {
                    trackCreateAccountTap(properties)
                    postSignUp(firstName, lastName, email, countryCode)
                }
            }
        }
    }

    private fun trackCreateAccountTap(properties: MutableMap<AnalyticsProperty, String>) {
        // Tracked through the application context, with the properties collected by the caller.
        DSAnalyticsUtil.getTrackerInstance(DSApplication.getInstance()).track(AnalyticsEvent.Tap_Sign_Up_Create_Account,
            FeatureArea.Account_Creation,
            properties)
    }

    private fun updateOptInVisibility() {
        val selected = countrySpinner.getSelected()
        val countryCode = selected?.code
        // Opt-in is required for any non-empty country code other than US or MX, compared
        // case-insensitively. For example, "de" is required, while "us" and a null selection are
        // not.
        val optInRequired = !(countryCode.isNullOrEmpty() || "US".equals(countryCode, ignoreCase = true) || "MX".equals(countryCode, ignoreCase = true))
        rowAgreementContainer.visibility = if (optInRequired) View.VISIBLE else View.GONE
        // When the row is shown the box starts unchecked. When it is hidden the box is checked, so
        // the post sends consent as true.
        marketingOptInCheckBox.isChecked = !optInRequired
        // The legal links are rebuilt for every selection change, using "" when no country is
        // selected.
        setupLegalLinks(countryCode ?: "")
    }

    override fun onEnvironmentChanged(hostname: String?) {
        val currentUser = DSApplication.getInstance().currentUser

        var source: String? = null
        // hostname must not be null, because !! throws otherwise. It is lowercased only for the
        // prefix test; the original string is what gets stored.
        val hostnameLowercase = hostname!!.lowercase(Locale.ROOT)
        if (hostnameLowercase.startsWith("https://account")) {
            hostStore.setAccountServerHost(hostname)
            hostStore.updateRestHostFromAccountServer()

            source = "OnboardingSignUp choseEnvironment setDefaultRestHostByASHost"
        } else {
            hostStore.setRestHost(hostname)
            source = "OnboardingSignUp choseEnvironment"
        }
        // Sends telemetry with the current user's base URL and account ID (null when there is no
        // user), the new hostname and which branch was taken.
        UrlHelper.sendRestHostChangeTelemetry(currentUser?.baseURL, hostname, currentUser?.accountID?.toString(), "", source)
    }

    override fun onEnvironmentChosen(hostname: String?) {
        // A chosen environment is applied the same way as a changed one.
        onEnvironmentChanged(hostname)
    }

    override fun onDismissRequested() {
    }

    override fun onAddAccountRequested(hostname: String?, makeCurrent: Boolean) {
        // Opens the custom environment dialog with the hostname and make-current flag from the
        // chooser.
        CustomEnvironmentDialog
                .newInstance(hostname, makeCurrent)
                .show(supportFragmentManager)
    }

    override fun onEnvironmentCancelled() {
    }

    /**
     * Called from the WebView callback once a code is received; a null user does nothing. It
     * records creation analytics, stores the email as the session token, saves the form, and
     * replaces this screen with the activation screen.
     */
    fun onAccountCreated(newUser: User?) {
        if (newUser != null) {
            val properties: MutableMap<AnalyticsProperty, String> = LinkedHashMap()
            if (DSUtil.isChromeOS()) {
                properties[AnalyticsProperty.Source] = DSUtil.getChromeBookString()
            }
            val accountId = newUser.accountIDInt
            if (accountId != null) {
                properties[AnalyticsProperty.Account_Id] = accountId
            }

            // userStatusResponse is set only in the service-protection path, so outside that path
            // the property is left out.
            if (userStatusResponse != null && userStatusResponse!!.isNotEmpty()) {
                properties[AnalyticsProperty.UserStatus_Response] = userStatusResponse!!
            }

            val appAnalytics = DSAnalyticsUtil.getTrackerInstance(this)
            appAnalytics.track(AnalyticsEvent.Account_Created, FeatureArea.Account_Creation, properties)
            appAnalytics.sendAccountCreationEvent()
            // Upgrade-flow state is reset once an account is created.
            UpgradeFlowState.reset()

            val bundle = Bundle()
            bundle.putString("Category", "Account_Creation")
            Analytics.logEvent(this, "Account_Created", bundle)

            // The session token holds the entered email; the exit handler in onClick clears it
            // again.
            DSApplication.getInstance().loginStore.setSessionToken(emailLayout.getText())

            saveFormState()
            signupProgress.visibility = View.GONE

            // Launch the activation page
            val intent = Intent(this@OnboardingSignUp, OnboardingActivation::class.java)
            // User must implement Parcelable, or this cast throws.
            intent.putExtra(".extraWaitingUser", newUser as Parcelable)
            // SINGLE_TOP with NEW_TASK starts activation, and finish() removes this form from the
            // stack.
            intent.flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_NEW_TASK
            startActivity(intent)
            finish()
        }
    }
}
