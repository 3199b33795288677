/*
 * Shows account-activation pages in a web view and intercepts navigations that must leave it.
 * shouldOverrideUrlLoading sends password, login and verification redirect URLs to a Custom Tab or
 * the default browser, then closes the activity. It turns the account-activated landing URL into
 * an OnboardingActivation launch that carries the code. The companion builds the fragment's
 * argument bundle and stores the title and start URL only when isTrustedUrl accepts the start URL.
 */
package com.dalvoza.bridge.activation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.webkit.WebView
import android.widget.Toast
import androidx.browser.customtabs.CustomTabColorSchemeParams
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.ContextCompat
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.R
import com.dalvoza.onboarding.OnboardingActivation
import app.envelope.AppLog
import app.ui2.isTrustedUrl

class AccountActivationFragment : BaseWebFragment() {

    /**
     * Uses the default background color for the toolbar, the secondary toolbar and the navigation
     * bar, so the tab matches the app surface.
     */
    private fun buildColorScheme(): CustomTabColorSchemeParams {
        val builder = CustomTabColorSchemeParams.Builder()

        val colorSurface = ContextCompat.getColor(requireContext(), R.color.bg_color_default)
        builder.setToolbarColor(colorSurface)
        builder.setSecondaryToolbarColor(colorSurface)
        builder.setNavigationBarColor(colorSurface)

        return builder.build()
    }

    /**
     * Builds a light-scheme Custom Tab that shows the page title. It sets the app's package as an
     * android-app referrer and asks Chromium browsers to hide the star and download buttons. The
     * URL is set as the intent data last.
     */
    private fun buildCustomTabIntent(urlStr: String): CustomTabsIntent {
        val builder = CustomTabsIntent.Builder()
        builder.setColorSchemeParams(CustomTabsIntent.COLOR_SCHEME_LIGHT, buildColorScheme())
        builder.setShowTitle(true)

        val customTabsIntent = builder.build()

        val intent = customTabsIntent.intent
        intent.putExtra(
            Intent.EXTRA_REFERRER,
            Uri.parse("android-app://${requireContext().packageName}")
        )
        intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_STAR_BUTTON", true)
        intent.putExtra("org.chromium.chrome.browser.customtabs.EXTRA_DISABLE_DOWNLOAD_BUTTON", true)

        // pin the custom tab to the configured browser, if there is one
        CustomTabsAuthenticationActivity.getBrowserConfig(context)?.
            let { intent.setPackage(it.packageName) }

        intent.data = Uri.parse(urlStr)

        return customTabsIntent
    }

    /**
     * Tries a Custom Tab when the Chrome Custom Tab login is enabled and uses the default browser
     * otherwise. Any exception is logged and swallowed, and the activity is finished in every
     * case. Returning true tells the web view not to load the URL itself.
     */
    private fun openExternalAndFinish(url: String): Boolean {
        runCatching {
            if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(activity)) {
                openCustomTab(url)
            } else {
                openInBrowser(url)
            }
        }.onFailure {
            AppLog.logDebug(TAG, "Exception in navigating away from web view: ${it.message}")
        }

        activity?.finish()
        return true
    }

    private fun openInBrowser(url: String) {
        val openIntent = Intent(Intent.ACTION_VIEW, Uri.parse(url))
        // Resolving first avoids an ActivityNotFoundException when no app can handle the URL; the
        // user gets a short toast instead.
        if (openIntent.resolveActivity(DSApplication.getInstance().packageManager) != null)
            startActivity(openIntent)
        else
            Toast.makeText(
                activity,
                R.string.Signing_activity_Browser_not_installed,
                Toast.LENGTH_SHORT
            ).show()
    }

    private fun openCustomTab(url: String) {
        val customTabsIntent = buildCustomTabIntent(url)
        ContextCompat.startActivity(requireContext(), customTabsIntent.intent, customTabsIntent.startAnimationBundle)
    }

    private fun isRedirectUrl(url: String): Boolean {
        return redirectPaths.any { path ->
            url.contains(path)
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
        // If the URL contains any of the redirect paths, navigate outside of the WebView
        if (isRedirectUrl(url)) {
            return openExternalAndFinish(url)

        } else if (url.contains("applanding/account-activated?code")) {
            // Reached for the account-activated landing URL. substringAfter keeps everything after
            // the first "code=", so ".../account-activated?code=ab12&x=1" passes "ab12&x=1" as the
            // code.
            startActivity(
                Intent(requireActivity().applicationContext, OnboardingActivation::class.java).apply {
                    val code = url.substringAfter("code=")
                    putExtra("code", code)
                }
            )
            activity?.finish()
            return true
        }

        // Any other URL is left to the base fragment's handling.
        return super.shouldOverrideUrlLoading(view, url)
    }

    companion object {
        private val TAG = AccountActivationFragment::class.java.simpleName

        /**
         * These are the substrings checked by isRedirectUrl; order does not matter because any
         * single match wins.
         */
        private val redirectPaths = ArrayList<String>().apply {
            add("/RecipientIdVerificationCallback")
            add("/forgotpassword?")
            add("Member/MemberForgotPassword.aspx")
            add("changepassword")
            add("me/login/redirect?")
        }

        /** Return a configured WebViewFragment  */
        fun newInstance(
            title: Int,
            startUrl: String?,
            html: String?,
            javascript: Boolean?,
            clearCookies: Boolean?,
            closeOnBack: Boolean?,
            loadBase64Html: Boolean?,
            saveInstanceState: Boolean?
        ): AccountActivationFragment {

            val bundle = Bundle()
            bundle.putString("WebView.html", html)
            // A null Boolean resolves by the comparison used. javascript, clearCookies and
            // SaveInstanceState become true for null, while closeOnBack and loadBase64Html become
            // false.
            bundle.putBoolean("WebView.javascript", javascript != false)
            bundle.putBoolean("WebView.clearCookies", clearCookies != false)
            bundle.putBoolean(" WebView.closeOnBack", closeOnBack == true)
            bundle.putBoolean("WebView.loadBase64Html", loadBase64Html == true)
            bundle.putBoolean("WebView.SaveInstanceState", saveInstanceState != false)
            putStartArgs(startUrl, bundle, title)

            val fragment = AccountActivationFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * When the URL fails isTrustedUrl, neither the title nor the start URL is stored, so the
         * bundle carries only the HTML and the flags.
         */
        private fun putStartArgs(startUrl: String?, bundle: Bundle, title: Int) {
            if (isTrustedUrl(startUrl)) {
                bundle.putInt("WebView.title", title)
                bundle.putString("WebView.StartURL", startUrl)
            }
        }
    }
}
