/*
 * Builds the account section of a settings screen: a user-info row, a change-password row, a
 * close-account link and an optional manage-account child fragment. The password row's enabled
 * state, colours and summary are set in three places: the stored password-change flag checked once
 * in onViewCreated, the view model's account LiveData, and network-status local broadcasts
 * received while resumed. Loading the account through the view model ends in the account observer,
 * which enables or disables the row. The parent fragment must implement IASettingsContainer,
 * because the change-password request and most child-fragment callbacks are forwarded to it.
 */
package com.dalvoza.settings.ui.view.fragment

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.StringRes
import androidx.fragment.app.viewModels
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import app.analytics.DsAnalytics
import app.settings2.AccountSettingsContainerBinding
import app.evvador.ManageAccountFragment
import com.dalvoza.settings.ui.view.activity.UserInfoActivity
import analytics.events.AnalyticsData
import app.ui2.setOnTapListener
import javax.inject.Inject
import app.ui3.NetworkUtils
import app.prefs2.SharedPrefsFactory
import app.resources4.ColorResources
import app.resources4.ResourceIds
import app.resources4.StringResourceIds
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.settings3.AccountSettingsContainerViewModel

class AccountSettingsFragmentContainer : Hilt_AccountSettingsFragmentContainer(),
    ManageAccountFragment.ContainerInterface {

    @Inject
    lateinit var dsAnalytics: DsAnalytics
    /**
     * Assigned in onAttach from the parent fragment, so it can be used from then until the
     * fragment is detached.
     */
    private lateinit var settingsContainer: IASettingsContainer
    /**
     * Assigned in onCreateView; updatePasswordRow and every click setup depend on it, so none of
     * them may run before the view exists.
     */
    private lateinit var binding: AccountSettingsContainerBinding

    private val viewModel by viewModels<AccountSettingsContainerViewModel>()

    companion object {
        private val TAG = AccountSettingsFragmentContainer::class.java.simpleName

        // Starts with an empty arguments Bundle because the fragment reads no arguments.
        fun newInstance(): AccountSettingsFragmentContainer {
            return AccountSettingsFragmentContainer().apply {
                arguments = Bundle()
            }
        }
    }

    // Refreshes the password row when the network status changes
    private val networkReceiver = object : BroadcastReceiver() {
        // Offline, the row is disabled with the offline text. Online with no account loaded yet,
        // it shows the retrieving text, requests the account and attaches or re-attaches the
        // manage-account fragment. Online with an account already loaded, nothing changes.
        override fun onReceive(context: Context, intent: Intent) {
            if (!NetworkUtils.isNetworkUsable(context)) {
                updatePasswordRow(false, StringResourceIds.ChangePassword_desc_offline)
            } else if (!viewModel.isAccountLoaded()) {
               updatePasswordRow(false, StringResourceIds.Settings_RetrievingPasswordRequirements)
               viewModel.loadAccountViaApi()
               loadManageAccountFragment()
            }
        }
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws if the parent fragment is missing or does not implement
        // IASettingsContainer, so this fragment can only be hosted by such a parent.
        settingsContainer = parentFragment as IASettingsContainer
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = AccountSettingsContainerBinding.inflate(inflater, container, false)
        binding.moduleContent.userSection.setOnTapListener { onUserInfoClicked(it) }
        // Observers are bound to viewLifecycleOwner, so they stop when the view is destroyed and
        // are registered again for each new view.
        initLiveDataObservers()

        return binding.root
    }

    override fun onPause() {
        // Unregistering in onPause, paired with registering in onResume, limits network-driven
        // updates to the time the fragment is resumed.
        super.onPause()
        activity?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(networkReceiver)
        }
    }

    override fun onResume() {
        super.onResume()
        activity?.let {
            // The action string must match the one used by whatever sends the local broadcast, or
            // this receiver never fires.
            LocalBroadcastManager.getInstance(it)
                .registerReceiver(
                    networkReceiver,
                    IntentFilter("com.dalvoza.ink.ACTION_NETWORK_STATUS_CHANGE")
                )
        }
    }

    private fun initLiveDataObservers() {
        // A non-null account enables the row and only then attaches its tap handler. A null
        // account disables it with the not-accessible text.
        viewModel.account.observe(viewLifecycleOwner) { account ->
            if (account != null) {
                updatePasswordRow(
                    passwordEnabled = true,
                    passwordSummaryText = StringResourceIds.Settings_changepassword_summary_v3
                )
                binding.moduleContent.passwordSection.setOnTapListener { onChangePasswordClicked(it) }
            } else {
                updatePasswordRow(
                    passwordEnabled = false,
                    passwordSummaryText = StringResourceIds.Settings_changepassword_summary_not_accessable
                )
            }
        }
    }

    private fun updatePasswordRow(passwordEnabled: Boolean, @StringRes passwordSummaryText: Int) {
        // Enabled rows use two different greys for the title and summary, while a disabled row
        // uses the same disabled colour for both.
        binding.moduleContent.passwordSection.isEnabled = passwordEnabled
        val labelTextColor =
            if (passwordEnabled) ColorResources.ds_more_attractive_dark_grey else ColorResources.ds_disabled_text
        binding.moduleContent.passwordTitle.setTextColor(resources.getColor(labelTextColor))
        val summaryTextColor =
            if (passwordEnabled) ColorResources.ds_more_darker_grey else ColorResources.ds_disabled_text
        binding.moduleContent.passwordSummary.setTextColor(resources.getColor(summaryTextColor))
        binding.moduleContent.passwordSummary.setText(passwordSummaryText)

    }

    private fun onChangePasswordClicked(v: View) {
        // Records the tap through the view model, then leaves opening the change-password screen
        // to the parent container.
        viewModel.trackEvent("Change Passsword")
        settingsContainer.openChangePassword()
    }

    private fun onUserInfoClicked(v: View) {
        viewModel.trackEvent("User Info")
        // Skipped when the fragment is no longer attached to an activity.
        activity?.let {
            startActivity(Intent(it, UserInfoActivity::class.java))
        }
    }

    private fun loadManageAccountFragment() {
        // Nothing is attached when billing settings are disabled.
        if (viewModel.isBillingSettingsEnabled()) {
            childFragmentManager.run {
                // An existing child found by tag is reused instead of creating a second instance.
                var billingFragment = findFragmentByTag(ManageAccountFragment.tag)
                if (billingFragment == null) {
                    billingFragment = ManageAccountFragment.newInstance()
                }
                with(billingFragment as ManageAccountFragment) {
                    // Set on both new and reused instances so that the child's callbacks reach
                    // this container.
                    setContainerInterface(this@AccountSettingsFragmentContainer)
                }
                // The child is placed in manage_account_container under the same tag, so later
                // lookups by tag find it.
                beginTransaction()
                    .replace(
                        ResourceIds.manage_account_container,
                        billingFragment,
                        ManageAccountFragment.tag
                    ).commit()
            }
        }
    }

    private fun checkPasswordRequirements() {
        // A missing stored value counts as false, which hides the whole password section.
        val passwordChangeEnabled =
            SharedPrefsFactory.passwordChangeStore(requireContext()).getAllowPasswordChange() ?: false

        if (passwordChangeEnabled) {
            // While the outcome is pending, the row is disabled with the retrieving text.
            updatePasswordRow(
                    passwordEnabled = false,
                    passwordSummaryText = StringResourceIds.Settings_RetrievingPasswordRequirements
            )

            if (NetworkUtils.isNetworkUsable(requireContext())) {
                // With a user present, the account observer sets the final row state once the load
                // finishes. Without one, the row stays disabled with the not-accessible text.
                if (viewModel.user != null) {
                    viewModel.loadAccountViaApi()
                } else {
                    updatePasswordRow(
                        passwordEnabled = false,
                        passwordSummaryText = StringResourceIds.Settings_changepassword_summary_not_accessable
                    )
                }
            } else {
                // Offline, only the summary text changes; the row stays disabled from the step
                // above.
                binding.moduleContent.passwordSummary.setText(StringResourceIds.ChangePassword_desc_offline)
            }
        } else {
            binding.moduleContent.passwordSection.visibility = View.GONE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The child fragment is attached before the password check, and the close-account handler
        // is wired last.
        loadManageAccountFragment()
        checkPasswordRequirements()

        binding.moduleContent.closeAccountButton.setOnTapListener { onCloseAccountClicked(it) }
    }

    interface IASettingsContainer {
        fun openChangePassword()
        fun onSettingsRefreshRequested()
        fun onSettingsItemChosen(planId: Long)
        fun onManageAccountStateChanged()
    }

    /**
     * A successful manage-account action reloads the account, which reruns the password-row
     * observer.
     */
    override fun onSuccess() = viewModel.loadAccountViaApi()
    /**
     * The remaining child callbacks are passed straight to the parent container.
     */
    override fun onError() = settingsContainer.onSettingsRefreshRequested()
    override fun onPlanSelected(planId: Long) = settingsContainer.onSettingsItemChosen(planId)
    override fun onFinished() = settingsContainer.onManageAccountStateChanged()

    private fun onCloseAccountClicked(view: View) {
        context?.let {
            val intent = Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://support.vendor.example/s/articles/How-to-Cancel-Your-Account#mobile")
            )
            // Nothing is tracked or started when no installed activity can handle the view intent.
            if (intent.resolveActivity(it.packageManager) != null) {
                // Properties come from stored preferences: the billing plan name, which may be
                // null, and the admin flag as its string form.
                val properties: MutableMap<AnalyticsProperty, String?> = HashMap()
                context?.let {  context ->
                    properties[AnalyticsProperty.Plan_Name] =
                        SharedPrefsFactory.generalSettingsStore(context).getBillingPlanName()
                    properties[AnalyticsProperty.Admin] =
                        SharedPrefsFactory.generalSettingsStore(context).getIsAdmin().toString()
                }

                // The tap is tracked before the external activity starts.
                dsAnalytics.trackEvent(
                    AnalyticsData(
                        AnalyticsEvent.Tap_Close_Account,
                        FeatureArea.Menu, properties
                    )
                )
                startActivity(intent)
            }
        }
    }
}
