/*
 * Runs the web sign-up flow and catches the app-scheme callback that ends it. When the web view
 * navigates to the oauth/signup URL, the code query parameter goes to
 * AccountActivationViewModel.createAccount. The returned user is then handed to
 * OnboardingActivation, and a missing code shows an error toast instead.
 */
package com.dalvoza.bridge.activation

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.webkit.WebView
import android.widget.Toast
import androidx.fragment.app.viewModels
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.R
import com.dalvoza.onboarding.OnboardingActivation
import app.ui2.isTrustedUrl

class WebSignUpFragment : BaseWebFragment() {

    /**
     * Fragment-scoped view model obtained through Hilt, so createAccount uses the injected
     * analytics.
     */
    private val viewModel: AccountActivationViewModel by viewModels()

    /**
     * Does nothing if either the user or the context is null. The cast requires User to implement
     * Parcelable.
     */
    private fun openOnboarding(user: User?) {
        val activity = context

        user?.let { user ->
            activity?.let {
                val intent = Intent(activity, OnboardingActivation::class.java)
                intent.putExtra(".extraWaitingUser", user as Parcelable)
                // NEW_TASK combined with SINGLE_TOP reuses an OnboardingActivation that is already
                // on top instead of stacking another one.
                intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or  Intent.FLAG_ACTIVITY_SINGLE_TOP

                startActivity(intent)
            }
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean
    {
        if (url.isNotEmpty() && url.startsWith("docusign://oauth/signup")) {
            // get the code into a user object here
            val code = Uri.parse(url).getQueryParameter("code")
            if (!code.isNullOrEmpty()) {
                openOnboarding(viewModel.createAccount(code))
            } else {
                Toast.makeText(context, getString(R.string.CreateAccount_unknown_error), Toast.LENGTH_SHORT).show()
            }
            // Returns true in both branches, so the web view never tries to load the custom-scheme
            // URL itself.
            return true
        }

        // Every other URL returns false, which lets the web view load it normally.
        return false
    }

    companion object {
        fun newInstance(
            title: Int,
            startUrl: String?,
            html: String?,
            javascript: Boolean?,
            clearCookies: Boolean?,
            closeOnBack: Boolean?,
            loadBase64Html: Boolean?,
            saveInstanceState: Boolean?
        ): WebSignUpFragment {

            val bundle = Bundle()
            bundle.putString("WebView.html", html)
            bundle.putBoolean("WebView.javascript", javascript != false)
            bundle.putBoolean("WebView.clearCookies", clearCookies != false)
            bundle.putBoolean(" WebView.closeOnBack", closeOnBack == true)
            bundle.putBoolean("WebView.loadBase64Html", loadBase64Html == true)
            bundle.putBoolean("WebView.SaveInstanceState", saveInstanceState != false)
            putStartArgs(startUrl, bundle, title)

            val fragment = WebSignUpFragment()
            fragment.arguments = bundle
            return fragment
        }

        /**
         * The title and start URL are stored only for trusted URLs.
         */
        private fun putStartArgs(startUrl: String?, bundle: Bundle, title: Int) {
            if (isTrustedUrl(startUrl)) {
                bundle.putInt("WebView.title", title)
                bundle.putString("WebView.StartURL", startUrl)
            }
        }
    }
}
