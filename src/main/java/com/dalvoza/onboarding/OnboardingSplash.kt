/*
 * Launch screen that shows the system splash and then decides where to send the user. The choices
 * are, in order: close the app, activation, the security prompt, biometric authentication, or
 * home. Routing runs from onResume, either at once on API 31+ or after the splash exit animation
 * on older versions. It also runs in onCreate when a close-app request is pending. A launcher
 * start into a task that already has a root sets a flag that makes onResume skip routing and
 * finish when the splash ends.
 */
package com.dalvoza.onboarding

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import com.dalvoza.common.DSActivity
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSUtil
import com.dalvoza.common.SessionManager
import com.dalvoza.ink.AuthenticationActivity
import com.dalvoza.ink.CustomTabsAuthenticationActivity
import com.dalvoza.ink.DSOAuthActivity
import app.config.FeatureFlag
import app.devicepolicy2.DeviceAdminChecker
import app.envelope.AppLog

class OnboardingSplash : DSActivity() {

    private lateinit var splashScreen: SplashScreen

    private var isClosingAsNonTaskRoot = false

    override fun onCreate(savedInstanceState: Bundle?) {
        // installSplashScreen has to run before super.onCreate, as the splash screen library
        // requires.
        splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        if (shouldCloseApp()) {
            // When a close-app request is pending, routing runs here and again from onResume, so
            // the close path may be reached twice.
            routeNextScreen()
        }

        // This is a launcher start into an existing task. The splash only closes itself, and the
        // flag stops onResume from routing a second time.
        if (!isTaskRoot) {
            val intent = intent
            val action = intent.action
            if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && action != null && action == Intent.ACTION_MAIN) {
                AppLog.logDebug(className, "Activity closed as it is not the task root.")
                isClosingAsNonTaskRoot = true
                splashScreen.setOnExitAnimationListener {
                    finish()
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        if (isClosingAsNonTaskRoot) {
            return
        }
        // From API 31 (S), routing happens on every resume without waiting. Below that, it waits
        // for the splash exit animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            routeNextScreen()
        } else {
            splashScreen.setOnExitAnimationListener {
                routeNextScreen()
            }
        }
    }

    private fun routeNextScreen() {
        // Closing wins only when no login dialog is up and biometrics are not needed. The flag is
        // cleared first, so later shouldCloseApp checks return false.
        if (shouldCloseApp() && !mIsLoginDialogShown && !isBiometricsNeeded) {
            setShouldCloseApp(false)
            finishAndRemoveTask() //  close app
        } else if (!mIsLoginDialogShown) {
            if (ActivationState.isActivationRequired()) {
                startActivity(Intent(this, OnboardingActivation::class.java))
            } else if (DeviceAdminChecker.isDeviceSecured()) {
                navigateToSecurityAsk()
            } else {
                SessionManager.setAppForegroundedForBiometrics(DSApplication.getInstance().isBackgrounded)
                routeToHomeOrBiometrics()
                sCanShowBiometricsAuthLaunch = false
            }
        }
    }

    private fun navigateToSecurityAsk() {
        startActivity(Intent(applicationContext, OnboardingSecurityAskActivity::class.java))
    }

    private fun goToHome() {
        val homeIntent: Intent

        // Any OS above P (API 28), or a launch from the background, uses the no-clear home intent.
        // The clearing intent is used only on P and below for a foreground launch.
        if (DSApplication.getInstance().isAppLaunchedFromBackground || Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            homeIntent = DSUtil.createHomeActivityIntentNoClear(applicationContext)
        } else {
            homeIntent = DSUtil.createHomeActivityIntent(applicationContext)
        }

        startActivity(homeIntent)
        finish()
    }

    private fun routeToHomeOrBiometrics() {
        when {
            isBiometricsNeeded -> startBiometricActivity()
            // with adding users enabled, don't go home while a login screen is active
            DSApplication.getInstance().dsFeature.isEnabled(FeatureFlag.ENABLE_ADDING_USERS) -> if (!CustomTabsAuthenticationActivity.isResumed && !AuthenticationActivity.isResumed && !DSOAuthActivity.isResumed) {
                goToHome()
            }

            else -> goToHome()
        }
    }

    override fun getRequestCodeForBiometric(): Int {
        return 11
    }

    companion object {
        private val className: String = OnboardingSplash::class.java.simpleName
    }

}
