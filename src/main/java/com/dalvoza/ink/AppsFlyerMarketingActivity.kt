/*
 * Routes a marketing deep link to the home screen once the user is signed in. On a fresh start,
 * onCreate checks whether re-login is needed and subscribes for the deep link value.
 * onDeepLinkValueFound maps that value to a MarketingTarget and, when biometrics are not needed,
 * checks timeout and the active user before onSignInComplete builds a home intent whose extras
 * depend on the target. Login and logout prompts come back through the confirmation dialog
 * callbacks. startAuthentication shares the logoutClicked flag, so while that flag stays set,
 * repeated calls open no second login screen.
 */
package com.dalvoza.ink

import android.content.Intent
import android.os.Bundle
import app.prefs2.SharedPrefsFactory
import app.session.SessionBridge
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.core.ui.base.BaseActivity

/**
 * Activity used to present the selected marketing plan to the user, post
 * deeplink routing.
 */
class AppsFlyerMarketingActivity: DeepLinkRouterActivity(), ConfirmationDialogFragment.ConfirmationListener,
    AppsFlyerDeepLinkHelper.AppsFlyerDeepLinkCallback {

    companion object {
        private val TAG: String = AppsFlyerMarketingActivity::class.java.simpleName

        /**
         * Plan family sent for STANDARD targets; the other plan targets name their family directly
         * in onSignInComplete.
         */
        private val defaultPlanFamily = UpgradeActivity.PlanFamily.STANDARD
    }

    // Deep link values and the screen each of them leads to.
    enum class MarketingTarget (val path: String) {
        STANDARD("pnp_standard"),
        PERSONAL("pnp_personal"),
        REAL_ESTATE("pnp_RE"),
        BUSINESS_PRO("pnp_businesspro"),
        ACCOUNT_SETTINGS("settings_account_pnp"),
        ADD_DOCUMENTS_SCREEN("startnew_docs"),
        SCAN_SCREEN("startnew_docs_scan");

        companion object {
            /**
             * Matches the raw value against each path exactly and case-sensitively, so "pnp_re"
             * yields null rather than REAL_ESTATE; a null value also yields null.
             */
            fun fromPath(path: String?): MarketingTarget? {
                return MarketingTarget.values().firstOrNull { it.path == path } }
        }
    }

    /**
     * Set in onDeepLinkValueFound and stays null when the value matches no path; onSignInComplete
     * then starts nothing.
     */
    private var deepLinkTarget: MarketingTarget? = null

    /**
     * Both branches finish; a new home screen is started only when DSUtil does not report home at
     * the base of the task.
     */
    override fun onDeepLinkFailed() {
        if (DSUtil.isActivityAtBase(this, HomeActivity::class.java.name)) {
            finish()
        } else {
            finish()
            startActivity(DSUtil.createHomeActivityIntent(this))
        }
    }

    override fun isAccessAllowed(): Boolean { return false }

    override fun shouldFinishOnLogout(): Boolean {return false }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Runs only on first creation, so recreation after a configuration change neither repeats
        // the re-login check nor subscribes again.
        if (savedInstanceState == null) {
            checkAndDisplayReLoginScreen()
            subscribeToAppsFlyerDeepLink(this)
        }
    }

    private fun startAuthentication() {
        if (logoutClicked) {
            // authentication is started only once
            return
        }

        logoutClicked = true
        // Picks the custom-tab login when isChromeCustomTabLogin says so, otherwise the in-app
        // authentication screen; the result comes back under REQUEST_LOGIN.
        val authActivity: Class<*> = if (CustomTabsAuthenticationActivity.isChromeCustomTabLogin(this)) {
            CustomTabsAuthenticationActivity::class.java
        } else {
            AuthenticationActivity::class.java
        }

        val intent = Intent(this, authActivity).putExtra(
            "AuthType", 0
        )
        startActivityForResult(intent, REQUEST_LOGIN)
    }

    override fun onSignInComplete() {
        val intent = DSUtil.createHomeActivityIntent(this)
        intent.putExtra("SkipBEA",true)

        // With no recognised target, nothing is started or finished and the intent built above is
        // dropped.
        if (deepLinkTarget == null) return

        intent.putExtra("DeepLinkType", deepLinkTarget!!.path)

        // Plan targets pass an UpgradePlanFamily, while the account and start-new targets pass the
        // target itself as DeepLinkFlow. Example: "pnp_personal" gives DeepLinkType "pnp_personal"
        // and UpgradePlanFamily PERSONAL.
        when (deepLinkTarget) {
            MarketingTarget.STANDARD -> {
                intent.putExtra("UpgradePlanFamily", defaultPlanFamily)
            }
            MarketingTarget.PERSONAL -> {
                intent.putExtra(
                    "UpgradePlanFamily",
                    UpgradeActivity.PlanFamily.PERSONAL
                )
            }
            MarketingTarget.BUSINESS_PRO -> {
                intent.putExtra(
                    "UpgradePlanFamily",
                    UpgradeActivity.PlanFamily.BUSINESSPRO
                )
            }
            MarketingTarget.REAL_ESTATE -> {
                intent.putExtra(
                    "UpgradePlanFamily",
                    UpgradeActivity.PlanFamily.REALESTATE
                )
            }
            MarketingTarget.ACCOUNT_SETTINGS,
            MarketingTarget.ADD_DOCUMENTS_SCREEN,
            MarketingTarget.SCAN_SCREEN -> {
                intent.putExtra(
                    "DeepLinkFlow",
                    deepLinkTarget
                )
            }
            else -> {
                // no-op
            }
        }
        startActivity(intent)
        finish()
    }

    override fun onDeepLinkValueFound(deepLinkValue: String) {
        deepLinkTarget = MarketingTarget.fromPath(deepLinkValue)
        // When biometrics are needed, the flow waits here; otherwise it continues at once.
        if (!isBiometricsNeeded) {
            proceedAfterBiometrics()
        }
    }

    private fun proceedAfterBiometrics() {
        if (isFinishing) return

        // A timed-out session is logged out first; with no active user, nothing happens here.
        if (isTimedOut) {
            logoutForInactivity()
        } else if (hasActiveUser()) {
            onSignInComplete()
        }
    }

    override fun continueWithoutBiometrics() {
        //do nothing in this case
    }

    override fun showLogin() {
        startAuthentication()
    }

    /**
     * Declining login only closes this screen, while declining logout closes it and reopens home.
     */
    override fun genericConfirmationNegativeAction(tag: String?) {
        when(tag){
            "confirm.login" -> {
                finish()
            }
            "confirm.logout" -> {
                finish()
                startActivity(DSUtil.createHomeActivityIntent(this))
            }
        }
    }

    override fun genericConfirmationBackPressed(tag: String?) {
        finish()
    }

    override fun genericConfirmationNeutralAction(tag: String?) {}

    /**
     * Tags not handled here go to the base class handler.
     */
    override fun genericConfirmationPositiveAction(tag: String?) {
        when(tag){
            "confirm.logout" -> {
                logOutUser()
            }
            "confirm.done" -> {
                finish()
                this.startActivity(DSUtil.createHomeActivityIntent(this))
            }
            "confirm.login" ->{
                startAuthentication()
            }
            else -> super.genericConfirmationPositiveAction(tag)
        }
    }

    /**
     * Clears the current user and the session, sets the logout store's permission flag, then opens
     * login through the same logoutClicked guard.
     */
    private fun logOutUser(){
        DSApplication.getInstance().currentUser = null
        SessionBridge.logOutWithListener(this)
        SharedPrefsFactory.oauthLogoutStore(applicationContext).isPermissionGranted = true
        showLogin()
    }
}
