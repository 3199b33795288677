/*
 * Second onboarding step for personal use, where the user picks one of two cards (the first means
 * personal sign, the second personal send) before going on to the success screen. The positive
 * button is shown only while a card is selected. The choice is recovered from the saved instance
 * Bundle after a configuration change, and from this entry's saved state handle, which the next
 * screen fills when it opens. Next and cancel each send an event to the activity-scoped view model
 * and then navigate to the success screen, with cancel passing no usage type.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher
import com.dalvoza.onboarding.domain.models.UsageType
import com.dalvoza.onboarding.domain.models.UsageTypes
import com.dalvoza.onboarding.ui.utils.toIntOrZero
import onboarding.binding.PersonalUseFollowUpBinding

class PersonalUseFollowUpFragment : BaseDialogLauncher() {

    private lateinit var binding: PersonalUseFollowUpBinding
    private val args: PersonalUseFollowUpFragmentArgs by navArgs()
    private val viewModel: OnboardingQuestionsViewModel by activityViewModels()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = PersonalUseFollowUpBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Add the incoming usage type to the backstack to use as "selected" indicator
        findNavController().previousBackStackEntry?.savedStateHandle?.set(USAGE_TYPE_CARD_KEY, args.usageType)

        // Preserve data on configuration changes
        if (savedInstanceState != null) {
            // getInt returns 0 when nothing was saved, and selectCard ignores 0.
            selectCard(savedInstanceState.getInt(SELECTED_CARD))
        }

        // The success screen writes its usage type into this entry under the same key when its
        // view is created, so this observer fires on return and reselects the card; LiveData also
        // delivers an already stored value as soon as the view lifecycle starts.
        findNavController().currentBackStackEntry
            ?.savedStateHandle
            ?.getLiveData<UsageType>(USAGE_TYPE_CARD_KEY)?.observe(viewLifecycleOwner) {
                handleUsageType(it)
            }

        // Hides the positive button when neither card is selected at this point.
        setPrimaryEnabled(binding.cardSelectionView.isFirstCardSelected() || binding.cardSelectionView.isSecondCardSelected())
        binding.bottomAction.setNegativeClickListener(::handleBackClicked)
        binding.bottomAction.setPositiveClickListener(::handleNextClicked)
        binding.bottomAction.setNeutralClickListener(::handleCancelClicked)

        binding.cardSelectionView.setOnFirstCardClickListener(::onFirstToggle)
        binding.cardSelectionView.setOnSecondCardClickListener(::onSecondToggle)
    }

    private fun handleUsageType(selecteUsageType: UsageType?) {
        // Reflect any user choices from the follow-up fragment, as if done on the current screen
        selecteUsageType?.let {
            when (it) {
                UsageTypes.PERSONAL_SEND -> selectCard(UsageTypes.PERSONAL_SEND.reason.toIntOrZero())
                UsageTypes.PERSONAL_SIGN -> selectCard(UsageTypes.PERSONAL_SIGN.reason.toIntOrZero())
                // Other usage types leave the cards as they are.
                else -> Unit
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // Nothing is saved before the view has been created
        if (::binding.isInitialized) {
            if (binding.cardSelectionView.isFirstCardSelected() || binding.cardSelectionView.isSecondCardSelected()) {
                // The first card maps to PERSONAL_SIGN, matching selectCard, so the saved reason
                // selects the same card after recreation; a null reason saves 0, which restores
                // nothing.
                val type = if (binding.cardSelectionView.isFirstCardSelected()) UsageTypes.PERSONAL_SIGN else UsageTypes.PERSONAL_SEND
                outState.putInt(SELECTED_CARD, type.reason ?: 0)
            }
            super.onSaveInstanceState(outState)
        }
    }

    private fun handleBackClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        findNavController().popBackStack()
    }

    private fun handleNextClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        // With neither card selected this falls back to PERSONAL_SEND, though the button is hidden
        // in that state.
        val selectedUsageType = if (binding.cardSelectionView.isFirstCardSelected()) {
            UsageTypes.PERSONAL_SIGN
        } else {
            UsageTypes.PERSONAL_SEND
        }
        viewModel.userTappedNextOnPersonalUseFollowUpScreen(selectedUsageType)
        findNavController().navigate(
            PersonalUseFollowUpFragmentDirections.actionPersonalUseFollowUpToSuccess(selectedUsageType)
        )
    }

    private fun handleCancelClicked(@Suppress("UNUSED_PARAMETER") view: View) {
        viewModel.userSkippedOnboarding(2)
        // A null usage type makes the success screen skip its not-now event on continue, and the
        // null it writes back to this entry is ignored by handleUsageType.
        findNavController().navigate(
            PersonalUseFollowUpFragmentDirections.actionPersonalUseFollowUpToSuccess(null)
        )
    }

    /**
     * The button follows only the new state of the card just toggled, not the state of both cards.
     */
    private fun onFirstToggle(isSelected: Boolean) {
        setPrimaryEnabled(isSelected)
    }

    private fun onSecondToggle(isSelected: Boolean) {
        setPrimaryEnabled(isSelected)
    }

    /**
     * Takes a string resource id as held in UsageType.reason and maps the sign reason to the first
     * card and the send reason to the second. 0 means nothing to select, and any other id shows
     * the positive button without changing the cards.
     */
    private fun selectCard(@StringRes selectedCardReason: Int) {
        if (selectedCardReason != 0) {
            setPrimaryEnabled(true)
            when (selectedCardReason) {
                R.string.personal_type_reason_sign -> {
                    binding.cardSelectionView.setFirstCardSelected()
                }
                R.string.personal_type_reason_send -> {
                    binding.cardSelectionView.setSecondCardSelected()
                }
            }
        }
    }

    private fun setPrimaryEnabled(isEnabled: Boolean) {
        binding.bottomAction.setPositiveVisibility(isEnabled)
    }

    companion object {
        private const val USAGE_TYPE_CARD_KEY = "selected_card"
        private const val SELECTED_CARD = "selected_card"
    }
}
