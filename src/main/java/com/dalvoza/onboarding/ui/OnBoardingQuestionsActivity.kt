/*
 * Hosts the onboarding question flow, with a navigation graph of fragments (notifications, get
 * started, personal and business follow-ups, success) under a toolbar that carries a progress
 * indicator. Each destination change maps the destination to a ProgressBarState bound into the
 * layout and refreshes the action bar, so the progress display and the up arrow follow the nav
 * controller. Fragments call back through the listener interfaces the activity implements, and
 * those callbacks finish the activity, some of them with an onboarding_result code. The view model
 * is told about permission results, exit attempts and the choices made in the set-up-later
 * confirmation that the toolbar's up button opens.
 */
package com.dalvoza.onboarding.ui

import android.app.Activity
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import androidx.activity.viewModels
import androidx.navigation.NavController
import androidx.navigation.Navigation
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel
import app.prefs2.getContextSvlEnabled as isContextSvlEnabled
import app.ui3.DeviceCapabilities
import app.ui3.UiUtils.setVisibleOrGone
import app.ui5.ActivityDialogHost
import app.util4.sendPermissionDeniedBroadcast
import app.util4.sendPermissionGrantedBroadcast
import com.dalvoza.onboarding.ui.utils.ProgressBarState
import com.dalvoza.onboarding.ui.utils.shouldShowOnboarding
import onboarding.binding.OnboardingQuestionsActivityBinding

class OnBoardingQuestionsActivity : Hilt_OnBoardingQuestionsActivity(),
        OnBoardingQuestionsNotificationsFragment.NotificationsListener,
        GetStartedFragment.Listener,
        OnBoardingSuccessFragment.Callback,
        ActivityDialogHost.GenericConfirmationDialogListener {

    companion object {
        /**
         * Builds the launch intent with dialog size overrides in pixels. Foldables get the
         * semi-large dimensions and every other device gets the large ones, so the two extras are
         * always present.
         */
        fun createIntent(from: Activity): Intent {
            return Intent(from, OnBoardingQuestionsActivity::class.java).apply {
                if (DeviceCapabilities.isFoldable(from)) {
                    putExtra("forceOverrideHeight",
                            from.resources.getDimensionPixelSize(R.dimen.onboarding_semi_large_screen_dialog_height))
                    putExtra("forceOverrideWidth",
                            from.resources.getDimensionPixelSize(R.dimen.onboarding_semi_large_screen_dialog_width))
                }
                else {
                    putExtra("forceOverrideHeight",
                            from.resources.getDimensionPixelSize(R.dimen.onboarding_large_screen_dialog_height))
                    putExtra("forceOverrideWidth",
                            from.resources.getDimensionPixelSize(R.dimen.onboarding_large_screen_dialog_width))
                }
            }
        }
    }

    private val logTag = OnBoardingQuestionsActivity::class.java.simpleName

    private lateinit var binding: OnboardingQuestionsActivityBinding
    private lateinit var navController: NavController
    private lateinit var setUpLaterDialog: ActivityDialogHost

    /**
     * Whether the toolbar progress indicator may show at all. It is saved under
     * progress_bar_displayed, so recreation such as a rotation keeps the value decided at first
     * launch.
     */
    private var progressBarDisplayed: Boolean = true

    /**
     * The view model is scoped to the activity, so the notifications fragment, which uses
     * activityViewModels, shares this same instance.
     */
    private val viewModel: OnboardingQuestionsViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = OnboardingQuestionsActivityBinding.inflate(layoutInflater)
        setSupportActionBar(binding.progressLayout.toolbar)
        setContentView(binding.root)

        // The lookup has to come after setContentView because the nav_fragment container exists
        // only once the inflated layout is attached.
        navController = Navigation.findNavController(this, R.id.nav_fragment)
        // Starts in the notification step's state, and the destination listener overwrites it on
        // every destination change.
        binding.setViewModel(ProgressBarState.NOTIFICATION_SCREEN_PROGRESS_BAR_STATE)

        setupNavController()
        setupSetUpLaterDialog()

        // A saved value takes priority. On first launch the value comes from shouldShowOnboarding,
        // given whether notification permission is already granted and the context flag.
        progressBarDisplayed = if (savedInstanceState != null && savedInstanceState.containsKey("progress_bar_displayed")) {
            savedInstanceState.getBoolean("progress_bar_displayed")
        }
        else {
            shouldShowOnboarding(
                    isNotificationPermissionAlreadyGranted(),
                    isContextSvlEnabled(applicationContext))
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        super.onCreateOptionsMenu(menu)

        updateActionBar()

        if (DeviceCapabilities.isFoldableOrLargeScreen(this)) {
            binding.progressLayout.toolbar.setLogo(null)
        }

        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // The attempt is logged with the current step index (-1 off the question steps) before
            // the confirmation shows. The dialog's choices arrive through the genericConfirmation
            // callbacks this class implements.
            viewModel.attemptedToAbandonOnboarding(currentStepIndex())
            setUpLaterDialog.show(this.supportFragmentManager)
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        outState.putBoolean("progress_bar_displayed", progressBarDisplayed)
        super.onSaveInstanceState(outState)
    }

    override fun onStart() {
        super.onStart()

        // The indicator shows only when it is allowed and the device is in portrait, so landscape
        // hides it even when progressBarDisplayed is true. Running this in onStart means the
        // current orientation is applied after each restart.
        binding.toolbar.progressIndicator.setVisibleOrGone(
                progressBarDisplayed && (resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT))
    }

    override fun receivedNotificationPermissionResult(grantResults: IntArray): Boolean {
        // The superclass decides whether the permission was granted. The result is then broadcast
        // as granted or denied and passed to the shared view model.
        val texp_granted = super.receivedNotificationPermissionResult(grantResults)

        if (texp_granted) {
            sendPermissionGrantedBroadcast("OnBoardingQuestionsActivity Notification PermissionGranted")
        }
        else {
            sendPermissionDeniedBroadcast("OnBoardingQuestionsActivity Notification PermissionDenied")
        }

        viewModel.notificationsPermissionResult(texp_granted)

        return texp_granted
    }

    // Index of the current onboarding step, or -1 when not on a question step
    private fun currentStepIndex() : Int {
        // For example, business_use_follow_up gives 3 and onboarding_success gives -1.
        return when (navController.currentDestination?.id) {
            R.id.notifs -> 0
            R.id.get_started -> 1
            R.id.personal_use_follow_up -> 2
            R.id.business_use_follow_up -> 3
            else -> -1
        }
    }

    private fun setupNavController() {
        // Registered once from onCreate. Any destination id not listed falls back to DEFAULT, and
        // the action bar is recomputed afterwards because the up arrow and app bar depend on the
        // destination.
        navController.addOnDestinationChangedListener { _, destination, _ ->
            binding.setViewModel(when (destination.id) {
                R.id.notifs -> ProgressBarState.NOTIFICATION_SCREEN_PROGRESS_BAR_STATE
                R.id.get_started -> ProgressBarState.GET_STARTED_SCREEN_PROGRESS_BAR_STATE
                R.id.personal_use_follow_up -> ProgressBarState.PERSONAL_USE_FOLLOW_UP_SCREEN_PROGRESS_BAR_STATE
                R.id.business_use_follow_up -> ProgressBarState.BUSINESS_USE_FOLLOW_UP_SCREEN_PROGRESS_BAR_STATE
                R.id.onboarding_success -> ProgressBarState.SUCCESS_PROGRESS_BAR_STATE
                else -> ProgressBarState.DEFAULT
            })

            updateActionBar()
        }
    }

    private fun updateActionBar() {
        supportActionBar?.apply {
            // On the success screen the up arrow is hidden.
            val runningOnboardingSuccess = navController.currentDestination?.id == R.id.onboarding_success

            setDisplayHomeAsUpEnabled(!runningOnboardingSuccess)
            setHomeButtonEnabled(true)

            // The app bar is hidden only on the success screen and only on foldables or large
            // screens. For example, a phone on the success screen keeps the app bar but loses the
            // arrow.
            binding.progressLayout.appBar.setVisibleOrGone(!runningOnboardingSuccess || !DeviceCapabilities.isFoldableOrLargeScreen(this@OnBoardingQuestionsActivity))
        }
    }

    private fun setupSetUpLaterDialog() {
        // Built once and reused on every up tap. Exit is the positive action and Cancel the
        // negative.
        setUpLaterDialog = ActivityDialogHost.newInstance(Bundle().apply {
            putString(ActivityDialogHost.POSITIVE_KEY, getString(R.string.General_Exit))
            putString(ActivityDialogHost.NEGATIVE_KEY, getString(R.string.Cancel))
            putInt(ActivityDialogHost.VIEW_KEY, R.layout.set_up_later_dialog)
        })
    }

    override fun goToSendAgreements() {
        // This exit and goToPersonalSign set different onboarding_result codes, so the caller can
        // tell them apart. goToDashboard, onContinue and the exit confirmation finish without
        // setting a result.
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("onboarding_result", 100) })
        finish()
    }

    override fun onNotificationsNext() {
        setupNotifications()
    }

    override fun shouldRequestNotificationPermission(): Boolean {
        // All three conditions must hold: Android 13 or later, permission not yet granted, and the
        // context flag off. On Android 12 this returns false, so the notifications fragment skips
        // straight to get started.
        return  DeviceCapabilities.isAndroid13OrLater() &&
                !isNotificationPermissionAlreadyGranted() &&
                !isContextSvlEnabled(applicationContext)
    }

    override fun goToDashboard() {
        finish()
    }
    override fun goToPersonalSign() {
        setResult(Activity.RESULT_OK, Intent().apply { putExtra("onboarding_result", 200) })
        finish()
    }

    override fun genericConfirmationNegativeAction(tag: String) {
        // Records the step at which the user backed out of leaving, and onboarding stays open.
        viewModel.userCanceledOnboardingExitConfirmation(currentStepIndex())
    }
    // Back on the exit confirmation cancels it, as its negative button does.
    override fun genericConfirmationBackPressed(tag: String) {
        genericConfirmationNegativeAction(tag)
    }
    // The exit confirmation has no neutral button.
    override fun genericConfirmationNeutralAction(tag: String) = Unit
    override fun genericConfirmationPositiveAction(tag: String) {
        // Records the step, then closes onboarding without setting a result.
        viewModel.userChoseSetUpLaterOnExitConfirmation(currentStepIndex())
        finish()
    }

    override fun onContinue() { finish() }
}
