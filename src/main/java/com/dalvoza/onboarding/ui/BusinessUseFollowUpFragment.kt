/*
 * Runs the business follow-up step of onboarding, where the user picks an industry from a selector
 * before moving on to the success screen. The chosen index lives in selectedIndustry. It is
 * restored in onCreate and reapplied to the selector once the view exists. Selector callbacks and
 * a value posted to this screen's back stack entry update it, and onSaveInstanceState saves it
 * again. The bottom bar offers back, next and a neutral business option, and the shared view model
 * records analytics before each forward navigation.
 */
package com.dalvoza.onboarding.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.navigation.fragment.findNavController
import androidx.navigation.fragment.navArgs
import com.dalvoza.core.ui.rewrite.BaseDialogLauncher
import com.dalvoza.onboarding.domain.models.UsageType
import com.dalvoza.onboarding.domain.models.UsageTypes
import onboarding.binding.BusinessUseFollowUpBinding
import com.dalvoza.onboarding.ui.viewmodel.OnBoardingQuestionsViewModel as OnboardingQuestionsViewModel

class BusinessUseFollowUpFragment : BaseDialogLauncher() {

    companion object {

        const val SELECTED_INDUSTRY_KEY = "selected_industry"
    }

    private lateinit var binding: BusinessUseFollowUpBinding
    private val navArgs by navArgs<BusinessUseFollowUpFragmentArgs>()
    /**
     * Selected industry index; -1 means nothing is chosen, which keeps Next hidden and skips
     * reselection in onViewCreated.
     */
    private var selectedIndustry: Int = -1

    // Activity-scoped so that the onboarding screens share one view model.
    private val viewModel: OnboardingQuestionsViewModel by activityViewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        savedInstanceState?.let {
            // Falls back to the current -1 when the key is missing, so a bundle without it leaves
            // nothing selected.
            selectedIndustry = it.getInt(SELECTED_INDUSTRY_KEY, selectedIndustry)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        binding = BusinessUseFollowUpBinding.inflate(layoutInflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val navController = findNavController()
        // Writes this screen's usage type into the previous entry's saved state under
        // "selected_card". When the previous entry is GetStartedFragment, its observer on that key
        // reselects the matching card when the user comes back.
        navController.previousBackStackEntry?.savedStateHandle?.set(
            "selected_card",
            navArgs.usageType
        )
        observeSelectedIndustry()
        // Reapplies a selection kept from the saved bundle, or from the field surviving when only
        // the view is recreated, such as on returning to this screen from the back stack.
        if (selectedIndustry >= 0) {
            binding.selector.selectItem(selectedIndustry)
        }
        // Runs before the selector listener is attached, so the first Next visibility matches the
        // restored index.
        updateNextButtonState(selectedIndustry)
        binding.selector.setOnItemSelectedListener(::onIndustryChanged)
        bindBottomActions()
    }

    override fun onResume() {
        super.onResume()
        binding.selector.refreshAdapter()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The view may never have been created when state is saved; the field is restored in onCreate.
        outState.putInt(
            SELECTED_INDUSTRY_KEY,
            selectedIndustry
        )
        super.onSaveInstanceState(outState)
    }

    private fun observeSelectedIndustry() {
        val navController = findNavController()
        // LiveData delivers only once the view lifecycle has started. So a value set under this
        // key on this screen's own entry reaches the selector only after onViewCreated has
        // finished wiring the listeners.
        navController.currentBackStackEntry?.savedStateHandle?.getLiveData<Int>(SELECTED_INDUSTRY_KEY)
            ?.observe(viewLifecycleOwner) { industry ->
                applyIndustrySelection(industry)
            }
    }

    /**
     * Sets the field and the selector but does not change the visibility of Next itself.
     */
    private fun applyIndustrySelection(industry: Int) {
        selectedIndustry = industry
        binding.selector.selectItem(selectedIndustry)
    }

    private fun onIndustryChanged(industry: Int) {
        updateNextButtonState(industry)
        selectedIndustry = industry
    }

    private fun bindBottomActions() {
        binding.bottomAction.setNegativeClickListener(::onBackClicked)
        binding.bottomAction.setPositiveClickListener(::onNextClicked)
        binding.bottomAction.setNeutralClickListener(::onBusinessSelected)
    }

    private fun onBackClicked(view: View) {
        findNavController().popBackStack()
    }

    private fun onNextClicked(view: View) {
        // Next is shown only for indices above 0, so this normally maps a real industry choice.
        // Analytics fire only when the mapped type is Business with an industry, but navigation
        // happens either way and carries both the type and the raw index.
        val usageType = UsageTypes.getTypeFromIndustryIndex(selectedIndustry)
        (usageType as? UsageType.Business)?.industry?.let { industry ->
            viewModel.userTappedNextOnBusinessUseFollowUpScreen(getString(industry.industryType))
        }
        findNavController().navigate(
            BusinessUseFollowUpFragmentDirections.actionBusinessUseFollowUpToSuccess(
                usageType,
                selectedIndustry
            )
        )
    }

    private fun onBusinessSelected(view: View) {
        // Records a skip with code 3 and goes to the success screen as plain business use, without
        // passing an industry index.
        viewModel.userSkippedOnboarding(3)
        findNavController().navigate(
            BusinessUseFollowUpFragmentDirections.actionBusinessUseFollowUpToSuccess(
                UsageTypes.BUSINESS
            )
        )
    }

    private fun updateNextButtonState(industryIndex: Int) {
        // Example: -1 (nothing chosen) or 0 keeps Next hidden, while 2 shows it.
        binding.bottomAction.setPositiveVisibility(industryIndex > 0)
    }
}
