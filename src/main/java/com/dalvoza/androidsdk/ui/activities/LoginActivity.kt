package com.dalvoza.androidsdk.ui.activities

import android.annotation.SuppressLint
import android.app.Activity
import android.net.Uri
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.Menu
import android.view.MenuItem
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.ProgressBar
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.ViewModelProvider
import com.dalvoza.androidsdk.core.DSMCore
import com.dalvoza.androidsdk.core.ui.fragments.DSMGenericConfirmationDialogFragment
import com.dalvoza.androidsdk.core.ui.livedata.ResourceStatus
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.core.util.DSMUtils
import com.dalvoza.androidsdk.domain.DSMDomain
import com.dalvoza.androidsdk.dsmodels.DSUser
import com.dalvoza.androidsdk.exceptions.DSAuthenticationException
import com.dalvoza.androidsdk.listeners.DSAuthenticationListener
import com.dalvoza.androidsdk.ui.R
import com.dalvoza.androidsdk.ui.util.BrandingUtils
import com.dalvoza.androidsdk.ui.viewmodels.LoginActivityViewModel
import com.dalvoza.androidsdk.ui.viewmodels.ViewModelFactory
import java.util.LinkedHashMap
import java.util.Locale

/**
 *
 * Activity that presents the login page in a WebView. When the redirect URI is
 * reached, the auth code is used to fetch the auth token and user information.
 * The results are reported through the authentication listener.
 *
 */
internal class LoginActivity : DSWebActivity(), DSMGenericConfirmationDialogFragment.IDSMGenericConfirmationDialogInterface {
    private lateinit var progressBar: ProgressBar

    private var proxyAuthenticationListener: DSAuthenticationListener? = null
    private lateinit var viewModel: LoginActivityViewModel

    override fun retrieveProgressBar(): ProgressBar {
        return progressBar
    }

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // initialize ViewModel
        viewModel = ViewModelProvider(this, ViewModelFactory()).get(LoginActivityViewModel::class.java)
        proxyAuthenticationListener = DSMDomain.instance.proxyAuthenticationListener

        setContentView(R.layout.ds_login_activity)

        // Set up toolbar and its content
        val toolbar: Toolbar = findViewById(R.id.toolbar)
        setSupportActionBar(toolbar)
        val toolbarTitleTV: TextView = findViewById(R.id.toolbar_title)
        toolbarTitleTV.text = resources.getString(R.string.ds_login_text)

        val dsAppearance = DSMCore.getInstance().appearance
        BrandingUtils.applyCustomAppearance(
            dsAppearance,
            window,
            toolbar,
            findViewById(R.id.toolbar_logo),
            toolbarTitleTV,
            findViewById(R.id.toolbar_sub_title)
        )

        // Catch missing configuration values early
        val clientId = DSMCore.getInstance().oauthClientId
        // Both values go into the authorization URL, so they are checked before any view work. If
        // either is missing, onError is called and the activity finishes cancelled.
        if (clientId.isNullOrEmpty() || DSMCore.getInstance().redirectUri.isNullOrEmpty()) {
            val e = DSAuthenticationException("Client ID and Redirect URI cannot be null.")
            DSMLog.e(TAG, "Cannot start login activity without client id and redirect URI", e)
            proxyAuthenticationListener?.onError(e)
            setResult(RESULT_CANCELED)
            finish()
            return
        }

        progressBar = findViewById(R.id.ds_login_progress_bar)

        // Check if we have an ID that we are trying to log into
        val emailAddress = intent.getStringExtra(EXTRA_PARAM_EMAIL)
        // This is stored on the companion object, so every instance shares it. A launch without
        // the extra resets it to null.
        userAccountId = intent.getStringExtra(EXTRA_PRAM_USER_ACCOUNT_ID)

        // Find and setup the WebView
        val dsWebView: WebView = findViewById(R.id.ds_login_webview)
        setWebViewClient(dsWebView)
        setWebChromeClient(dsWebView)
        val webSettings = dsWebView.settings
        webSettings.javaScriptEnabled = true
        webSettings.allowFileAccess = false
        webSettings.cacheMode = WebSettings.LOAD_NO_CACHE

        // Clear webview cookies
        DSMUtils.clearWebViewCookies()

        // Perform setup of the uri for the web view
        val uriBuilder: Uri.Builder = Uri.parse(DSMCore.getInstance().networkConfig.accountServerBaseUrl).buildUpon()
        uriBuilder
            .path(AUTHENTICATION_LOGIN_PATH)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_CLIENT_ID, DSMCore.getInstance().oauthClientId)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_RESPONSE_TYPE, AUTHENTICATION_PARAM_VALUE_CODE)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_REDIRECT_URI, DSMCore.getInstance().redirectUri)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_UI_LOCALES, Locale.getDefault().toString())
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_UI_FLAVORS, AUTHENTICATION_PARAM_VALUE_UI_FLAVORS)
            .appendQueryParameter(AUTHENTICATION_PARAM_KEY_SCOPE, AUTHENTICATION_PARAM_VALUE_SCOPE)
        // The login hint is only sent when an email was passed, so the page can prefill it.
        if (!TextUtils.isEmpty(emailAddress)) {
            uriBuilder.appendQueryParameter(AUTHENTICATION_PARAM_KEY_LOGIN_HINT, emailAddress)
        }
        dsWebView.loadUrl(uriBuilder.build().toString())

        // Assume success unless the user backs out or an error is reported.
        setResult(Activity.RESULT_OK)

        // Set up Live Data listener for login data
        viewModel.userInfoLiveDataWrapper.observe(
            this,
            { liveDataResource ->
                when (liveDataResource.status) {
                    // Login Success, call listener
                    ResourceStatus.SUCCESS -> {
                        if (liveDataResource.data != null) {
                            // The data must be a DSUser, or the cast throws.
                            proxyAuthenticationListener?.onSuccess(liveDataResource.data!! as DSUser)
                        } else {
                            // Success with no data still finishes with RESULT_OK, but the listener
                            // is not called.
                            DSMLog.e(TAG, "LiveData status success, but error loading data")
                        }
                        finish()
                    }

                    // Loading Data, do nothing
                    ResourceStatus.LOADING -> {}

                    // Error logging in. Handle case where we attempted to login a new user
                    // and the user is already logged in on the device. Otherwise return error
                    ResourceStatus.ERROR -> {
                        if (liveDataResource.exception != null) {
                            // Error fetching data
                            val exception =
                                liveDataResource.exception as DSAuthenticationException?

                            // Possible scenario when we attempt to log in while another user is already logged in on the SDK.
                            if (exception?.message.equals("Logged in with different account", true)) {
                                // Ensure that a dialog is not already displayed. Prevents overlapping dialogs.
                                if (!viewModel.isDialogShown) {
                                    displayDialog()
                                }
                                // The activity stays open without finishing; the dialog's actions
                                // decide the outcome.
                                return@observe
                            } else {
                                // Every error other than the account-switch case goes to the
                                // listener, and then the activity finishes.
                                proxyAuthenticationListener?.onError(liveDataResource.exception!! as DSAuthenticationException)
                            }
                        } else {
                            proxyAuthenticationListener?.onError(
                                DSAuthenticationException("Error loading exception from LiveData")
                            )
                        }
                        setResult(Activity.RESULT_CANCELED)
                        finish()
                    }
                }
            }
        )
    }

    /**
     * This does not call super, so leaving always sets RESULT_CANCELED before finishing.
     */
    override fun onBackPressed() {
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        // This shows the up arrow, and its home item is routed to onBackPressed below.
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        return super.onCreateOptionsMenu(menu)
    }

    /**
     * Called when an action button is selected on the action bar.
     *
     * @param item Selected menuItem.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                // Up behaves exactly like back and cancels the result.
                onBackPressed()
                true
            }
            else -> {
                // This should never be called.
                DSMLog.d(TAG, "Invalid menuItem Id. Should never get here.")
                super.onOptionsItemSelected(item)
            }
        }
    }

    /**
     * Intercepts the redirect URI to extract the auth code and fetch the auth token.
     */
    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // Proxy to track url change & see if callback url is invoked
        // If the URL contains the callback, stop further processing in the WebView and start a request for a user token
        // AuthCode is there in the query portion
        if (!DSMCore.getInstance().redirectUri.isNullOrEmpty() &&
            url.startsWith(DSMCore.getInstance().redirectUri)
        ) {
            // An empty or missing code reports an error and finishes the activity, and the URL is
            // still passed on to the base handling below.
            val _authCode = getAuthCode(url)
            if (TextUtils.isEmpty(_authCode)) {
                // Auth code is either null or empty
                DSMLog.e(TAG, "AuthCode is null or empty")
                proxyAuthenticationListener?.onError(DSAuthenticationException(ERROR_AUTHENTICATION_CODE_NULL_EMPTY))
                setResult(Activity.RESULT_CANCELED)
                finish()
            } else {
                viewModel.fetchAuthToken(this, _authCode!!, userAccountId)
                // Returning true stops the WebView from loading the redirect URI itself; the code
                // is exchanged for a token instead.
                return true
            }
        }
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Helper method to extract the AuthCode from the returned callback url.
     * @param url
     * @return authCode
     */
    private fun getAuthCode(url: String): String? {
        val query = Uri.parse(url).query
        // If there is no query, the fragment is parsed instead, so both "cb?code=abc" and
        // "cb#code=abc" yield "abc".
        val queryTokens = query ?: Uri.parse(url).fragment
        val queryMap: MutableMap<String, String> = LinkedHashMap()
        val pairs = queryTokens?.split("&")
        if (pairs != null) {
            for (pair: String in pairs) {
                val param = pair.split("=")
                // Pairs without '=' are skipped. A repeated key keeps its last value, so
                // "code=a&code=b" yields "b".
                if (param.size > 1) {
                    val key = param[0]
                    val value = param[1]
                    queryMap[key] = value
                } else {
                    DSMLog.d(TAG, "Key or value is null")
                }
            }
        }
        return queryMap[AUTHENTICATION_PARAM_VALUE_CODE]
    }

    override fun onFileChooser(
        webView: WebView?,
        filePathCallback: ValueCallback<Array<Uri>>?,
        fileChooserParams: WebChromeClient.FileChooserParams?
    ) {
        Log.d("TEST", "215")
    }

    /**
     * The cancel and back actions on the dialog share this path. It resets the dialog flag, drops
     * the other account's session cookies, and closes the activity as cancelled.
     */
    private fun dismissDialogAndClearCookies() {
        viewModel.isDialogShown = false
        // Clear webview cookies
        DSMUtils.clearWebViewCookies()
        onBackPressed()
    }

    /**
     * Helper function to display dialog.
     */
    private fun displayDialog() {
        val dialogBundle = Bundle()
        // This tag comes back as specificTag in the confirmation callbacks.
        dialogBundle.putString(DSMGenericConfirmationDialogFragment.PARAM_SPECIFIC_TAG, DIALOG_DELETE_CACHED_DATA_TAG)
        dialogBundle.putString(
            DSMGenericConfirmationDialogFragment.PARAM_TITLE,
            getString(R.string.ds_logging_to_different_account)
        )
        dialogBundle.putString(
            DSMGenericConfirmationDialogFragment.PARAM_MESSAGE,
            getString(R.string.ds_switching_to_different_account_message)
        )
        dialogBundle.putString(
            DSMGenericConfirmationDialogFragment.PARAM_POSITIVE_CTA,
            getString(R.string.ds_login)
        )
        dialogBundle.putString(DSMGenericConfirmationDialogFragment.PARAM_NEGATIVE_CTA, getString(android.R.string.cancel))

        val fragment = DSMGenericConfirmationDialogFragment.newInstance(dialogBundle)

        // Show dialog
        fragment.show(supportFragmentManager)

        // set dialog shown
        viewModel.isDialogShown = true
    }

    /**
     * Clear cached data and store Auth User.
     * Called when user chooses the positive CTA in dialog.
     */
    override fun genericConfirmationPositiveAction(specificTag: String?) {
        // Clear cached data and store the authenticated user
        viewModel.isDialogShown = false
        // The flag is reset first so a later error can show the dialog again.
        viewModel.clearCachedDataAndStoreAuthUser(this)
    }

    override fun genericConfirmationNegativeAction(specificTag: String?) {
        dismissDialogAndClearCookies()
    }

    override fun genericConfirmationNeutralAction(specificTag: String?) {
        // do nothing
    }

    override fun genericConfirmationBackPressed(specificTag: String?) {
        dismissDialogAndClearCookies()
    }

    companion object {
        const val ERROR_AUTHENTICATION_CODE_NULL_EMPTY = "Auth code is null or empty"

        /**
         * Parameter keys and values used during the authentication processes
         */
        const val AUTHENTICATION_LOGIN_PATH = "oauth/auth"
        const val AUTHENTICATION_PARAM_KEY_CLIENT_ID = "client_id"
        const val AUTHENTICATION_PARAM_KEY_RESPONSE_TYPE = "response_type"
        const val AUTHENTICATION_PARAM_KEY_REDIRECT_URI = "redirect_uri"
        const val AUTHENTICATION_PARAM_KEY_UI_LOCALES = "ui_locales"
        const val AUTHENTICATION_PARAM_KEY_UI_FLAVORS = "ui_flavors"
        const val AUTHENTICATION_PARAM_KEY_SCOPE = "scope"
        const val AUTHENTICATION_PARAM_KEY_LOGIN_HINT = "login_hint"
        const val AUTHENTICATION_PARAM_VALUE_CODE = "code"
        /**
         * Scopes are space-separated in one parameter; appendQueryParameter encodes the spaces.
         */
        const val AUTHENTICATION_PARAM_VALUE_SCOPE = "signature extended"
        /**
         * These are several space-separated flags sent as a single ui_flavors value.
         */
        const val AUTHENTICATION_PARAM_VALUE_UI_FLAVORS =
            "no_footer no_cancellation no_sign_up no_advertisement"

        /**
         * Keys used to pass extras for the LoginActivity.
         * email: specifies the user login information
         * userAccountId: the user account id passed on when fetching the auth token
         */
        const val EXTRA_PARAM_EMAIL = "email"
        const val EXTRA_PRAM_USER_ACCOUNT_ID = "userAccountID"

        private val TAG = LoginActivity::class.java.simpleName
        private const val DIALOG_DELETE_CACHED_DATA_TAG = "DeleteCachedDataTag"

        var userAccountId: String? = null
    }
}
