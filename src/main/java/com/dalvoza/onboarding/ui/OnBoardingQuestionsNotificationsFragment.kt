/*
 * Shows the notifications step of onboarding and moves the user on to the get started step. If the
 * host reports that no permission request is needed, the fragment navigates on at once. Otherwise
 * the positive button records the tap and hands off to the host's onNotificationsNext, while the
 * neutral button records a skip at step 0 and navigates. The fragment shares the activity's view
 * model and navigates again whenever that model's events flow emits.
 */
package com.dalvoza.onboarding.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import dagger.hilt.android.AndroidEntryPoint
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel
import onboarding.binding.OnboardingQuestionsNotificationBinding

@AndroidEntryPoint
class OnBoardingQuestionsNotificationsFragment : Hilt_OnBoardingQuestionsNotificationsFragment() {
    private lateinit var binding: OnboardingQuestionsNotificationBinding
    /**
     * Set only when the host context implements NotificationsListener, and null otherwise. Every
     * use checks for null.
     */
    private var listener: NotificationsListener? = null

    interface NotificationsListener {
        fun onNotificationsNext()

        fun shouldRequestNotificationPermission(): Boolean
    }

    private val viewModel: OnboardingQuestionsViewModel by activityViewModels()

    companion object {
        private const val TAG = "OnBoardingQuestionsNotificationFragment"
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is NotificationsListener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OnboardingQuestionsNotificationBinding.inflate(layoutInflater, container, false)

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        setupButtons()

        // Any permission result, granted or not, moves on to the next step
        lifecycleScope.launchWhenStarted {
            // launchWhenStarted suspends collection while the fragment is below STARTED, so
            // navigation happens only in the started state.
            viewModel.events.collect { gotPermission ->
                findNavController().navigate(R.id.action_notifs_to_get_started)
            }
        }
    }

    private fun setupButtons() {
        // With no listener attached, this check is skipped and the screen stays up.
        listener?.let {
            if (!it.shouldRequestNotificationPermission()) {
                findNavController().navigate(R.id.action_notifs_to_get_started)
            }
        }
        binding.bottomAction.setPositiveClickListener {
            viewModel.userTappedTurnOnTurnOnPushNotifications()
            listener?.onNotificationsNext()
        }

        binding.bottomAction.setNeutralClickListener {
            // 0 matches the index that the host's currentStepIndex gives for the notifs
            // destination.
            viewModel.userSkippedOnboarding(0)
            findNavController().navigate(R.id.action_notifs_to_get_started)
        }
    }
}
