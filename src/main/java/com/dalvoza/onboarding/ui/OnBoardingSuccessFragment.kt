/*
 * Shows the last onboarding screen for the usage type passed in its navigation arguments, and
 * turns its two bottom buttons into an event on the activity-scoped questions view model followed
 * by a navigation request to the host activity through Callback. The host has to implement
 * Callback to get these requests; otherwise taps only reach the view model. When the view is
 * created, it writes the usage type and industry position into the previous back stack entry, so
 * the screen that opened it can restore its selection when the user goes back.
 */
package com.dalvoza.onboarding.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher
import com.dalvoza.onboarding.domain.models.UsageTypes
import onboarding.binding.OnboardingSuccessFragmentBinding

class OnBoardingSuccessFragment : BaseDialogLauncher() {

    private lateinit var binding: OnboardingSuccessFragmentBinding
    private val args: OnBoardingSuccessFragmentArgs by navArgs()
    private val viewModel: OnboardingQuestionsViewModel by activityViewModels()
    private var listener: Callback? = null

    /**
     * The listener stays null when the host does not implement Callback, and then every listener
     * call below does nothing.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Callback) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = OnboardingSuccessFragmentBinding.inflate(layoutInflater, container, false)
        binding.setUsageType(args.usageType)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Preserve data for the back navigation
        findNavController().previousBackStackEntry?.savedStateHandle?.apply {
            set(USAGE_TYPE_CARD_KEY, args.usageType)
            set(INDUSTRY_KEY, args.selectedIndustryPos)
        }

        // Set up actions
        setupActions()
    }

    private fun setupActions() {
        binding.bottomAction.setNeutralClickListener(::handleContinue)
        binding.bottomAction.setPositiveClickListener(::handleSecondaryAction)
    }

    private fun handleContinue(@Suppress("UNUSED_PARAMETER") view: View) {
        // The not-now event is only recorded when a usage type was passed; a null argument goes
        // straight to onContinue.
        args.usageType?.let(viewModel::userTappedNotNowOnSuccessScreen)
        listener?.onContinue()
    }

    private fun handleSecondaryAction(@Suppress("UNUSED_PARAMETER") view: View) {
        // The branches are checked in order, so a usage type that matches both predicates goes to
        // send agreements, and one that matches neither goes to the dashboard.
        when {
            UsageTypes.shouldSendAgreementsForSignatures(args.usageType) -> {
                viewModel.userTappedRequestSignaturesOnSuccessScreen()
                listener?.goToSendAgreements()
            }
            UsageTypes.isPersonalSignAgreements(args.usageType) -> {
                viewModel.userTappedUploadAndSignOnSuccessScreen()
                listener?.goToPersonalSign()
            }
            else -> {
                viewModel.userTappedLetsGoOnSuccessScreen()
                listener?.goToDashboard()
            }
        }
    }

    interface Callback {
        fun goToSendAgreements()
        fun goToDashboard()
        fun goToPersonalSign()
        fun onContinue()
    }

    /**
     * PersonalUseFollowUpFragment observes the same string key on its own back stack entry, so
     * going back there reselects the matching card.
     */
    companion object {
        private const val USAGE_TYPE_CARD_KEY = "selected_card"
        private const val INDUSTRY_KEY = "selected_industry"
    }
}
