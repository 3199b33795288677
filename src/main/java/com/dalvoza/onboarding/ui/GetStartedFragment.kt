/*
 * Runs the first onboarding step, where the user picks one of two cards, personal or business use,
 * and continues, or skips straight to the success screen. The card selection is restored from the
 * saved bundle. It is also restored from a "selected_card" value that a follow-up screen such as
 * BusinessUseFollowUpFragment writes into this screen's back stack entry. Both paths go through
 * selectUsageType. Continue is shown only while a card is selected, and the activity-scoped view
 * model records analytics before each navigation.
 */
package com.dalvoza.onboarding.ui

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import com.dalvoza.onboarding.domain.models.UsageTypes
import dagger.hilt.android.AndroidEntryPoint
import onboarding.binding.GetStartedBinding
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel

@AndroidEntryPoint
class GetStartedFragment : Hilt_GetStartedFragment() {

    companion object

    interface Listener

    private lateinit var binding: GetStartedBinding
    /**
     * Set only when the host context implements Listener; it stays null otherwise.
     */
    private var listener: Listener? = null

    // Activity-scoped so that the onboarding screens share one view model.
    private val viewModel: OnboardingQuestionsViewModel by activityViewModels()

    override fun onAttach(context: Context) {
        super.onAttach(context)
        if (context is Listener) {
            listener = context
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = GetStartedBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Bundle.getInt returns 0 when the key is absent, and selectUsageType ignores 0, so a save
        // made with no card selected restores nothing.
        if (null != savedInstanceState) {
            selectUsageType(savedInstanceState.getInt("selected_card"))
        }
        // Receives the usage type that a follow-up screen writes under the same key, for example
        // BusinessUseFollowUpFragment when the user returns from it.
        findNavController().currentBackStackEntry?.savedStateHandle?.getLiveData<Int>("selected_card")
            ?.observe(viewLifecycleOwner) {
                applyCardSelection(it)
            }
        // Recomputed after restoring, so a stored value that matched neither card leaves Continue
        // hidden even though selectUsageType showed it.
        val isContinueEnabled = (binding.cardSelectionView.isFirstCardSelected() || binding.cardSelectionView.isSecondCardSelected())
        updateContinueVisibility(isContinueEnabled)
        binding.bottomAction.setPositiveClickListener(::onContinueClicked)
        binding.bottomAction.setNeutralClickListener(::onSkipClicked)
        binding.cardSelectionView.setOnFirstCardClickListener(::onFirstCardToggled)
        binding.cardSelectionView.setOnSecondCardClickListener(::onSecondCardToggled)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The binding check covers state saved before onCreateView has run. The key is written
        // only when a card is selected, and the read side relies on getInt's default of 0 for the
        // other case.
        if (::binding.isInitialized &&
            (binding.cardSelectionView.isFirstCardSelected() || binding.cardSelectionView.isSecondCardSelected())
        ) {
            outState.putInt(
                "selected_card",
                if (binding.cardSelectionView.isFirstCardSelected()) {
                    (UsageTypes.PERSONAL.type)
                } else {
                    (UsageTypes.BUSINESS.type)
                }
            )
        }
        super.onSaveInstanceState(outState)
    }

    /**
     * The LiveData may emit null, and a null value is ignored.
     */
    private fun applyCardSelection(card: Int?) {
        card?.let {
            selectUsageType(it)
        }
    }

    private fun onContinueClicked(view: View) {
        val navController = findNavController()
        // Continue is visible only while a card is selected, so the else branch stands for the
        // second card.
        val directions = if (binding.cardSelectionView.isFirstCardSelected()) {
            viewModel.userTappedNextOnGetStartedScreen(UsageTypes.PERSONAL)
            GetStartedFragmentDirections.actionGetStartedToPersonalFollowup(
                UsageTypes.PERSONAL.type
            )
        } else {
            viewModel.userTappedNextOnGetStartedScreen(UsageTypes.BUSINESS)
            GetStartedFragmentDirections.actionGetStartedToBusinessFollowup(
                UsageTypes.BUSINESS.type
            )
        }
        navController.navigate(directions)
    }

    private fun onSkipClicked(view: View) {
        // Skip code 1 and a null usage type send the user to the success screen without any
        // choice.
        viewModel.userSkippedOnboarding(1)
        findNavController().navigate(
            GetStartedFragmentDirections.actionGetStartedToSuccess(null)
        )
    }

    /**
     * Continue visibility follows the new state of the toggled card alone.
     */
    private fun onFirstCardToggled(isFirstCardSelected: Boolean) {
        updateContinueVisibility(isFirstCardSelected)
    }

    private fun onSecondCardToggled(isSecondCardSelected: Boolean) {
        updateContinueVisibility(isSecondCardSelected)
    }

    private fun selectUsageType(usageType: Int) {
        // 0 means no saved choice. Any other value shows Continue, then selects the first or
        // second card only if it equals the matching StringResourceIds value.
        if (usageType != 0) {
            updateContinueVisibility(true)
            if (usageType == StringResourceIds.personal_type) {
                binding.cardSelectionView.setFirstCardSelected()
            } else if (usageType == StringResourceIds.business_type) {
                binding.cardSelectionView.setSecondCardSelected()
            }
        }
    }

    private fun updateContinueVisibility(isVisible: Boolean) {
        binding.bottomAction.setPositiveVisibility(isVisible)
    }
}
