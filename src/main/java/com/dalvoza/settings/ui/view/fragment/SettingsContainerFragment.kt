/*
 * Hosts the settings screen as a two-page ViewPager2 with tabs: a general SettingsFragment page
 * and an account settings page. It relays the child pages' callbacks to the host activity through
 * ISettingsContainer. onAttach captures the activity and onCreateView reads the openAccountsTab
 * argument. onViewCreated then creates the pages, wires the adapter, the page callback and the
 * TabLayoutMediator, and may jump to the accounts page. Page changes are recorded in
 * SettingsViewModel and tracked for analytics, and the sign-out item either logs out at once or
 * first asks for confirmation through a generic dialog.
 */
package com.dalvoza.settings.ui.view.fragment

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.ActionBar
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayoutMediator
import app.analytics.AnalyticsEvent
import app.resources4.ActionIds
import app.resources4.DrawableIds
import app.resources4.ResourceIds
import app.resources4.StringResourceIds
import app.settings2.ContainerFragmentBinding
import app.settings3.SettingsViewModel
import app.ui.dates.FragmentListPagerAdapter
import app.ui3.UiUtils
import app.ui5.ActivityDialogHost.GenericConfirmationDialogListener

class SettingsContainerFragment
    : Hilt_SettingsContainerFragment()
    , SettingsFragment.ISettings
    , AccountSettingsFragmentContainer.IASettingsContainer
    , GenericConfirmationDialogListener {

    // Implemented by the hosting activity, which onAttach casts the context to; attaching to any
    // other context throws ClassCastException.
    interface ISettingsContainer {
        fun openChangePassword()
        fun openTemplates()
        fun getActionBar(): ActionBar?
        fun getUserCount(): Int
        fun onSettingsRefreshRequested()
        fun onSettingsItemChosen(id: Long)
        fun onManageAccountStateChanged()
        fun logout()
        fun getSupportText(): String
        fun setCameraEnabled(enabled: Boolean)
        fun shareDocuSign()
        fun openBiometrics()
    }

    companion object {
        @JvmField
        val TAG: String = SettingsContainerFragment::class.java.simpleName
        /**
         * Argument key; when true and the view model's selected tab differs from its default, the
         * pager moves to the accounts page after setup.
         */
        private const val OPEN_ACCOUNT_SETTINGS_ARG = "openAccountsTab"

        @JvmStatic
        fun newInstance(openAccountSettings: Boolean): SettingsContainerFragment {
            // The flag is stored in the arguments bundle, so it is still there if the framework
            // recreates the fragment.
            return SettingsContainerFragment().apply {
                val args = Bundle().apply {
                    putBoolean(
                        OPEN_ACCOUNT_SETTINGS_ARG,
                        openAccountSettings
                    )
                }
                arguments = args
            }
        }
    }

    private lateinit var settingsContainerBinding: ContainerFragmentBinding

    // Assigned in onAttach, so every forwarding method below relies on the fragment being
    // attached.
    private lateinit var iSettingsContainer: ISettingsContainer

    private val viewModel by viewModels<SettingsViewModel>()

    // Both pages are rebuilt in onViewCreated each time a view is created; their order in the
    // adapter list fixes their indexes, settings at 0 and accounts at 1.
    private lateinit var settingsFrag: SettingsFragment
    private lateinit var accountSettingsContainerFrag: AccountSettingsFragmentContainer

    // Kept so the exact instance registered on the pager can be unregistered and released when the
    // view goes away.
    private var pageChangeCallback: ViewPager2.OnPageChangeCallback? = null
    private var openAccountsTab = false


    /////////////////////////////////////////////////////////////////
    // SettingsFragment.ISettings Interface
    /////////////////////////////////////////////////////////////////

    override fun openChangePassword() {
        // A plain pass-through to the activity; the other ISettings and IASettingsContainer
        // methods here follow the same pattern.
        iSettingsContainer.openChangePassword()
    }

    override fun shareDocuSign() {
        iSettingsContainer.shareDocuSign()
    }

    override fun openBiometrics() {
        iSettingsContainer.openBiometrics()
    }

    override fun setCameraEnabled(enabled: Boolean) {
        iSettingsContainer.setCameraEnabled(enabled)
    }

    override fun getSupportText(): String {
        return iSettingsContainer.getSupportText()
    }

    // Takes a ViewPager2 scroll state constant: the tab strip gets an elevation of 8 only while
    // dragging, and any other state, idle or settling, flattens it to 0.
    override fun setScrollState(scrollState: Int) {
        if (scrollState == ViewPager2.SCROLL_STATE_DRAGGING) {
            settingsContainerBinding.tabLayout.elevation = 8F
        } else {
            settingsContainerBinding.tabLayout.elevation = 0F
        }
    }

    override fun openTemplates() {
        iSettingsContainer.openTemplates()
    }

    override fun onSettingsRefreshRequested() {
        iSettingsContainer.onSettingsRefreshRequested()
    }

    override fun onSettingsItemChosen(id: Long) {
        iSettingsContainer.onSettingsItemChosen(id)
    }


    /////////////////////////////////////////////////////////////////
    // AccountSettingsFragmentContainer.IASettingsContainer Interface
    /////////////////////////////////////////////////////////////////

    override fun onManageAccountStateChanged() {
        iSettingsContainer.onManageAccountStateChanged()
    }


    /////////////////////////////////////////////////////////////////
    // Fragment methods
    /////////////////////////////////////////////////////////////////

    override fun onAttach(context: Context) {
        super.onAttach(context)
        iSettingsContainer = context as ISettingsContainer
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(ActionIds.settings_menu, menu)

        // The action bar is reached through the container interface, so it is only touched while
        // an activity is present.
        if (activity != null) {
            iSettingsContainer.getActionBar()?.run {
                setTitle(getString(StringResourceIds.Settings_activity_label))
                setDisplayOptions(
                    ActionBar.DISPLAY_SHOW_TITLE or ActionBar.DISPLAY_HOME_AS_UP
                )
                // The up indicator, drawn with the menu icon set below, shows only when UiUtils
                // reports the context as a small screen.
                setDisplayHomeAsUpEnabled(with(UiUtils) { requireContext().isSmallScreen() })
                setHomeAsUpIndicator(DrawableIds.ic_menu_dark)
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        settingsContainerBinding = ContainerFragmentBinding.inflate(inflater, container, false)
        // A missing arguments bundle or a missing key both fall back to false.
        openAccountsTab = arguments?.getBoolean(OPEN_ACCOUNT_SETTINGS_ARG, false) ?: false
        return settingsContainerBinding.root
    }

    override fun onDestroyView() {
        // The callback is unregistered from the pager before the binding's views are discarded;
        // nulling it afterwards turns the matching block in onDestroy into a no-op when both run.
        pageChangeCallback?.let {
            settingsContainerBinding.viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        pageChangeCallback?.let {
            settingsContainerBinding.viewPager.unregisterOnPageChangeCallback(it)
        }
        pageChangeCallback = null
        super.onDestroy()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val id = item.itemId

        // Sign-out is consumed here and returns true. With adding users enabled and 3 users, a
        // confirmation dialog appears and logout waits for its positive button. With 1 user, or
        // with the feature off, logout happens at once.
        if (id == ResourceIds.settings_menu_signout) {
            viewModel.logEvent(AnalyticsEvent.Logout_Settings)
            val usersSize = iSettingsContainer.getUserCount()
            if (viewModel.isAddingUsersEnabled() && usersSize > 1) {
                viewModel.trackScreenEvent("Logout Dialog", "UserId's size $usersSize")
                // genericConfirmationPositiveAction checks for this tag, so the two strings must
                // stay identical.
                showDialog(
                    childFragmentManager,
                    "settingsDialogConfirmLogout",
                    getString(StringResourceIds.Settings_logout_dialog_title_two_or_more_users),
                    getString(StringResourceIds.Settings_logout_dialog_message_two_or_more_users),
                    getString(StringResourceIds.General_Continue),
                    getString(android.R.string.cancel),
                    null
                )
            } else {
                performLogout()
            }
            return true
        }

        return super.onOptionsItemSelected(item)
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?
    ) {
        super.onViewCreated(view, savedInstanceState)

        // The pages must exist before setupPager builds the adapter list from them.
        createFragments()
        setupPager()
    }


    /////////////////////////////////////////////////////////////////
    // ActivityGenericConfirmationDialog.GenericConfirmationDialogListener Interface
    /////////////////////////////////////////////////////////////////

    override fun genericConfirmationPositiveAction(tag: String) {
        // Only the logout confirmation shown from this fragment triggers an action; other tags,
        // and the negative, neutral and back callbacks, are ignored.
        if (tag == "settingsDialogConfirmLogout") {
            performLogout()
        }
    }

    override fun genericConfirmationNegativeAction(tag: String) {}

    override fun genericConfirmationNeutralAction(tag: String) {}

    override fun genericConfirmationBackPressed(tag: String) {}


    /////////////////////////////////////////////////////////////////
    // Private methods
    /////////////////////////////////////////////////////////////////

    private fun performLogout() {
        // Logs out in the view model first, then lets the activity carry out its own logout.
        viewModel.logout()
        iSettingsContainer.logout()
    }

    // True once TabLayoutMediator has created one tab per page; the page callbacks and the initial
    // tab jump do nothing otherwise.
    private val hasTwoTabs: Boolean
        get() = settingsContainerBinding.tabLayout.tabCount == 2

    private fun selectAccountsTab() {
        settingsContainerBinding.viewPager.setCurrentItem(1, true)
    }

    private fun selectAccountsTabIfNeeded() {
        // All three conditions must hold: a stored tab that differs from the default, both tabs
        // present, and the argument flag set.
        if (viewModel.getSelectedTab() != viewModel.getDefaultTab()
            && hasTwoTabs
            && openAccountsTab
        ) {
            // Posting delays the move until the pager has handled its pending layout, so the
            // smooth scroll to index 1 runs on a populated pager.
            settingsContainerBinding
                .viewPager
                .post {
                    selectAccountsTab()
                }
        }
    }

    private fun createPageChangeCallback() {
        pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
                // Scroll and selection events are ignored until both tabs exist.
                if (hasTwoTabs) {
                    super.onPageScrolled(position, positionOffset, positionOffsetPixels)
                }
            }

            override fun onPageSelected(position: Int) {
                if (hasTwoTabs) {
                    super.onPageSelected(position)
                    // Each selection stores the page index and tracks a screen event named after
                    // that tab's title; index 1 is the accounts page, which also logs its load
                    // event.
                    viewModel.setSelectedTab(position)
                    viewModel.trackScreenEvent(viewModel.getTabTitle(position))
                    // If user is switching to this tab, once loaded track event
                    if (position == 1) {
                        viewModel.logEvent(AnalyticsEvent.Load_Account_Settings)
                    }
                }
            }
        }
    }

    private fun setupTabs() {
        // Setup tab layout.
        TabLayoutMediator(
            settingsContainerBinding.tabLayout,
            settingsContainerBinding.viewPager
        ) { tab, position ->
            if (position > -1) {
                viewModel.setSelectedTab(position)
                // The mediator asks for each tab as it builds them, and the title for every
                // position comes from the view model.
                tab.text = viewModel.getTabTitle(position)
            }
        }.attach()
    }

    private fun createFragments() {
        settingsFrag = SettingsFragment.newInstance()
        accountSettingsContainerFrag = AccountSettingsFragmentContainer.newInstance()
    }

    private fun setupPager() {
        val fragments = ArrayList<Fragment>().apply {
            add(settingsFrag)
            add(accountSettingsContainerFrag)
        }

        createPageChangeCallback()

        // Create a the tab pager
        settingsContainerBinding
            .viewPager
            .adapter = FragmentListPagerAdapter(this, fragments)

        pageChangeCallback?.let {
            settingsContainerBinding
                .viewPager
                .registerOnPageChangeCallback(it)
        }

        // TabLayoutMediator.attach requires the pager to already have an adapter, so tabs are set
        // up only after the adapter is assigned.
        setupTabs()

        // Runs last because it reads the tab count that setupTabs has just produced.
        selectAccountsTabIfNeeded()
    }
}
