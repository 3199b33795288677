/*
 * Shows the result of an email check during account creation. It shows either that the email
 * already has an account, with a login button, or a sign-up error naming the email's domain. The
 * intent extras userEmail, userStatusResponse and userExists choose the copy, and
 * userStatusResponse is attached to every analytics event sent here. Login, return-to-welcome and
 * sign-up-again each clear the stored session token, and login and return also clear the label;
 * each then records analytics and opens the next screen. Login runs for a result with request code
 * 2101, and a successful result stores the returned user and opens home.
 */
package com.dalvoza.onboarding

import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.AuthenticationActivity
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.R
import app.prefs2.SharedPrefsFactory
import app.ui2.setOnTapListener
import app.envelope.AppRestrictions

class OnboardingUserExistActivity : DSActivity() {
    private lateinit var domainErrorSubtractIcon: ImageView
    private lateinit var userExitsHeader: TextView
    private lateinit var userExitsText: TextView
    private lateinit var userExitsEmail: TextView
    private lateinit var userExitsSubText: TextView
    private lateinit var logInButton: Button
    private lateinit var signUpButton: Button
    private lateinit var rightActionImage: ImageView
    /**
     * This keeps its initial value unless the userStatusResponse extra is present. It is sent as
     * UserStatus_Response with each analytics event.
     */
    private var userStatusResponse:String = "";

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_onboarding_user_exists)

        //get handles to UI elements
        domainErrorSubtractIcon = findViewById(R.id.user_exits_icon)
        userExitsHeader = findViewById(R.id.user_exists_header)
        userExitsText = findViewById(R.id.user_exists_text)
        userExitsEmail = findViewById(R.id.user_exists_email)
        userExitsSubText = findViewById(R.id.user_exists_forgot_password)
        logInButton = findViewById(R.id.user_login_btn)
        signUpButton = findViewById(R.id.sign_up_btn)
        rightActionImage = findViewById(R.id.right_action)

        //get email address
        val userEmail: String? = intent.getStringExtra("userEmail")

        val response:String? =intent.getStringExtra("userStatusResponse")
        if(response!=null) userStatusResponse = response

        // A missing extra defaults to true, so the existing-account copy is shown.
        val userExists: Boolean = intent.getBooleanExtra("userExists", true);

        if (userExists) {
            domainErrorSubtractIcon.visibility = View.GONE
            //copy text for existing user
            userExitsHeader.text = getString(R.string.log_in_to_existing_account)
            userExitsText.text = getString(R.string.user_exists_text)
            userExitsEmail.text = userEmail
            userExitsSubText.text = getString(R.string.user_exists_forgotpassword)

        } else {
            //copy text for createAccount error
            domainErrorSubtractIcon.visibility = View.VISIBLE
            userExitsHeader.text = getString(R.string.sign_up_email_error)
            userExitsEmail.text = userEmail

            //Logic to retrieve the domain from user email address.
            if (!userEmail.isNullOrEmpty()) {
                var tokens = userEmail.split("@")
                if (tokens.size > 1) {
                    tokens = tokens[1].split(".")
                    if (tokens.size > 1) {
                        userExitsText.text = getString(R.string.sign_up_email_error_text, tokens[0])
                    }
                }
            }

            // Increase margin for user email text if the user doesn't exist
            var layoutParams: ViewGroup.MarginLayoutParams = userExitsEmail.layoutParams as ViewGroup.MarginLayoutParams
            layoutParams.topMargin = resources.getDimensionPixelOffset(R.dimen.normal24)
            // Assigning the params back makes the view apply the new top margin.
            userExitsEmail.layoutParams = layoutParams
            // The forgot-password line belongs only to the existing-account copy, so it is hidden
            // here.
            userExitsSubText.visibility = View.GONE
        }

        rightActionImage.setOnTapListener {
            returnToSplash()
        }

        logInButton.setOnTapListener { startLogin(userEmail) }

        signUpButton.setOnTapListener {
            signUpWithAnotherEmail()
        }


    }

    private fun returnToSplash(){
        // The event is tracked before the activities finish and the session values are cleared.
        val mParams: MutableMap<AnalyticsProperty, String> = mutableMapOf(AnalyticsProperty.UserStatus_Response to userStatusResponse)
        DSAnalyticsUtil.getTrackerInstance(
            this
        ).track(
            AnalyticsEvent.Return_to_splash_screen,
            FeatureArea.Account_Creation,
            mParams
        )
        // finishAffinity closes the activities of this task that share its affinity. The welcome
        // screen then starts in a new, cleared task, so back cannot return to onboarding.
        finishAffinity()
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionToken("")
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionLabel("")
        startActivity(Intent(this, OnboardingWelcome::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun signUpWithAnotherEmail(){
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionToken("")
        val mParams: MutableMap<AnalyticsProperty, String> = mutableMapOf(AnalyticsProperty.UserStatus_Response to userStatusResponse)
        DSAnalyticsUtil.getTrackerInstance(
            this
        ).track(
            AnalyticsEvent.Tap_sign_up_with_another_email,
            FeatureArea.Account_Creation,
            mParams
        )
        finish()
        // Like the return path, this clears the task; it opens sign-up again and clears only the
        // token, not the label.
        startActivity(Intent(this, OnboardingSignUp::class.java).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK))
    }

    private fun startLogin(userEmail : String?){
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionToken("")
        SharedPrefsFactory.loginStore(DSApplication.getInstance()).setSessionLabel("")

        // When offline, the session values have already been cleared, but no analytics is sent and
        // login does not start.
        if (!DSApplication.getInstance().isConnected) {
            Toast.makeText(
                applicationContext,
                getString(R.string.dsapplication_cannot_connect),
                Toast.LENGTH_SHORT
            ).show()
            return
        }
        val params: MutableMap<AnalyticsProperty, String> = mutableMapOf(
            AnalyticsProperty.Source to "UserExists Screen",
            AnalyticsProperty.UserStatus_Response to userStatusResponse)
        DSAnalyticsUtil.getTrackerInstance(this).apply {
            track(AnalyticsEvent.Tap_Login, FeatureArea.Authentication, params)
            sendLoginTapEvent()
        }

        // The Chrome custom tab login is used when CustomTabsAuthenticationActivity reports it
        // applies; otherwise the embedded WebView login is used.
        val chromeTabsOrEmbeddedWebviewLogin: Class<*> =
            if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) CustomTabsAuthenticationActivity::class.java
            else AuthenticationActivity::class.java

        // The login screen receives AuthType 0 and the email to prefill. The request code 2101 is
        // the one onActivityResult matches for success.
        startActivityForResult(
            Intent(
                this,
                chromeTabsOrEmbeddedWebviewLogin
            )
                .putExtra(
                    "AuthType",
                    0
                )
                .putExtra("RecipientEmail", userEmail),
            2101
        )
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // This is computed on every result but used only when managed restrictions are active.
        val restrictionKeys = AppRestrictions.getRestrictionKeys().toString()
        if (resultCode == Activity.RESULT_OK) {
            // A RESULT_OK with another request code, or without data, does nothing and leaves this
            // screen open.
            if (requestCode == 2101 && data != null) {
                val user = data.getParcelableExtra<User>("User")
                val params: MutableMap<AnalyticsProperty, String> = mutableMapOf()

            // Only under active managed configuration are the restriction keys and the tenant name
            // (when present) added. Otherwise the success event is sent with no properties.
            if (AppRestrictions.RestrictionState.YES === AppRestrictions.getState()) {
                    params.put(AnalyticsProperty.EMM_Configuration, restrictionKeys)
                    val tenantName = AppRestrictions.getTenantName()
                    if (tenantName != null) {
                        params.put(AnalyticsProperty.Tenant_Name, tenantName)
                    }
                }
                DSAnalyticsUtil.getTrackerInstance(this).apply {
                    track(AnalyticsEvent.Log_In_Success, FeatureArea.Authentication, params)
                    sendLoginSuccessEvent()
                }
                // The user from the result becomes the current user before home is started and
                // this screen finishes.
                setLogoutClicked(false)
                DSApplication.getInstance()
                    .setCurrentUser(user)
                startActivity(DSUtil.createHomeActivityIntent(DSApplication.getInstance()))
                finish()
            }
        } else {
            // Every non-OK result ends by finishing this screen, so cancelling the 2101 login also
            // closes it. For request 13 with browserNotFound set, the embedded login is started
            // first, again under request 13.
            if (requestCode == 13 &&
                data != null &&
                data.getBooleanExtra("browserNotFound", false)
            ) {
                startActivityForResult(
                    Intent(this, AuthenticationActivity::class.java)
                        .putExtra("AuthType", 0),
                    13
                )
            }
            finish()
        }
    }

}
