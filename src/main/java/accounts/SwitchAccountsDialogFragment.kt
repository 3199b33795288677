/*
 * Shows a dialog that lists the signed-in accounts grouped by user and lets the person pick an
 * account, log one out, or start adding a new user. onCreate reads the factory arguments.
 * onViewCreated wires the list adapter, subscribes to the view model's LiveData, groups and orders
 * the accounts, and on first creation hands them to the view model and refreshes it. The LiveData
 * updates then drive the title, list contents, load progress, section visibility and action
 * button. Outcomes go back to the host through the SwitchAccountsListener callbacks reached with
 * getInterface().
 */
package accounts

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.LinearLayoutManager
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import app.binding.FragmentAccountsDialogBinding
import app.prefs2.SharedPrefsFactory
import app.ui2.setOnTapListener
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSApplication
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.AuthenticationActivity
import com.dalvoza.ink.R
import kotlin.comparisons.compareValues

/**
 * The listener type passed to the base constructor is the type that the getInterface() calls below
 * are made on.
 */
class SwitchAccountsDialogFragment :
    DSDialogFragment<SwitchAccountsDialogFragment.SwitchAccountsListener>(
        SwitchAccountsDialogFragment.SwitchAccountsListener::class.java
    ) {
    /**
     * chooseUserChosen fires when a tapped row maps back to a User. logoutUserChosen names the
     * account to log out and the user to continue with. userChoiceCancelled fires on cancel, on a
     * cancelled add-user flow, or when loading fails.
     */
    interface SwitchAccountsListener {
        fun chooseUserChosen(chosenUser: User)

        /**
         * chosenUser is the first user of the group after the logged-out one, wrapping round to
         * the first group.
         */
        fun logoutUserChosen(userToLogout: User, chosenUser: User?)

        fun userChoiceCancelled()
    }

    /**
     * Stays -1 until onCreate reads the "displayMode" argument; a value of 0 skips moving the
     * active user's group to the front.
     */
    private var displayMode = -1
    private var showLogout = false
    /**
     * The flat list from the arguments; it is grouped into organizedAccounts and also searched to
     * map a tapped UserAccount row back to its User.
     */
    private lateinit var userAccounts: List<User>
    /**
     * Groups built from consecutive users that share email and user ID, sorted by the first
     * entry's login time, newest first.
     */
    private lateinit var organizedAccounts: MutableList<MutableList<User>>
    /**
     * Holds the latest groups emitted by the view model's groupedAccounts.
     */
    private var accountItems: ArrayList<ArrayList<UserAccount>>? = null

    private lateinit var adapter: AccountGroupAdapter

    private lateinit var binding: FragmentAccountsDialogBinding
    /**
     * Last value from modeLive: 1 shows the switch action and 2 shows the add-user action.
     */
    private var actionMode: Int = 0

    private val viewModel: AccountListViewModel by viewModels()

    /**
     * Runs only when the connectivity check returns true. It locks the dialog and marks OAuth in
     * progress until onActivityResult clears the flag for ADD_USER_REQUEST_CODE.
     */
    private fun startAddUserFlow(view: View) {
        if (DSApplication.getInstance().isConnectedThrowToast()) {
            this.isCancelable = false
            val dsApp = DSApplication.getInstance()
            dsApp.setOAuthInProgress(true)

            startActivityForResult(
                Intent(context, AuthenticationActivity::class.java)
                    .putExtra("AuthType", 0)
                    .putExtra("AddUser", true),
                ADD_USER_REQUEST_CODE
            )

            DSAnalyticsUtil.getTrackerInstance(context).track(
                AnalyticsEvent.WebView_Login_Add_User,
                FeatureArea.Authentication
            )
            DSAnalyticsUtil.getTrackerInstance(context).track(
                AnalyticsEvent.Switch_User,
                FeatureArea.Settings
            )
        }
    }

    private fun setTitleResource(stringId: Int) {
        binding.titleText.text = getString(stringId)
    }

    private fun updateAccountList(accountGroups: ArrayList<ArrayList<UserAccount>>) {
        accountItems = accountGroups
        adapter.updateGroups(viewModel.mode, showLogout, accountGroups)
    }

    /**
     * The loading state tints the spinner by view model mode. Success reveals the list and makes
     * the dialog cancelable again, undoing the lock set by startAddUserFlow or
     * onSwitchAccountClicked. Any other state, including null, reports that no accounts were found
     * and closes the dialog as a cancel.
     */
    private fun handleLoadState(it: LoadState?) {
        when (it) {
            LoadState.LoadingState -> {
                if (viewModel.mode == 0) {
                    binding.progressBar.indeterminateTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.bt_black))
                } else {
                    binding.progressBar.indeterminateTintList =
                        ColorStateList.valueOf(resources.getColor(R.color.bar_fill_color_default))
                }
                binding.progressBar.visibility = View.VISIBLE
                binding.accountsContainer.visibility = View.VISIBLE
                // VISIBLE with alpha 0 keeps the container laid out while hidden, so success only
                // has to restore alpha.
                binding.accountsContainer.alpha = 0f
            }
            LoadState.SuccessState -> {
                binding.progressBar.visibility = View.GONE
                binding.accountsContainer.visibility = View.VISIBLE

                binding.accountsContainer.alpha = 1f
                isCancelable = true
            }
            else -> {
                binding.progressBar.visibility = View.GONE
                binding.accountsContainer.visibility = View.GONE
                Toast.makeText(
                    context,
                    getString(R.string.accounts_none_found),
                    Toast.LENGTH_SHORT
                ).show()
                dismiss()
                getInterface().userChoiceCancelled()
            }
        }
    }

    private fun updateListVisibility(it: Boolean) {
        binding.accountsSection.visibility = if (it) View.VISIBLE else View.GONE
        // setPadding takes pixels, not dp.
        binding.accountsList.setPadding(0, 8, 0, 24)
    }

    /**
     * Consecutive entries start a new group when either email or user ID differs. For example,
     * [A(a@x,1), A2(a@x,1), B(b@x,2)] gives [[A,A2],[B]], while a user whose entries are not
     * adjacent gets separate groups. An empty input leaves a single empty group.
     */
    private fun organizeAccounts() {
        organizedAccounts = ArrayList()

        var accountsPerUser: MutableList<User> = mutableListOf()

        var prevEmail: String? = null
        var prevUserId: String? = null
        for (user in userAccounts) {
            // Group accounts by users
            if (prevEmail != user.email || user.userID.toString() != prevUserId) {
                // prevEmail is null before the first user, so the first change of key only starts
                // a group and flushes nothing.
                if (prevEmail != null) {
                    organizedAccounts.add(accountsPerUser)
                    accountsPerUser = mutableListOf()
                }
                prevEmail = user.email
                prevUserId = user.userID.toString()
            }
            accountsPerUser.add(user)
        }
        // Flushes the last group, which is empty when userAccounts is empty.
        organizedAccounts.add(accountsPerUser)
        // Most recently logged-in users first
        organizedAccounts.sortWith { first, second ->
            compareValues(
                second[0].mLoginTime,
                first[0].mLoginTime
            )
        }


        // Find currently active user info
        if (displayMode != 0) {
            val dsApp = DSApplication.getInstance()
            val activeUser = dsApp.currentUser
            var activeUserIndex = 0
            for ((index, users) in organizedAccounts.withIndex()) {
                if (users.size > 0 && users[0].userID == activeUser.userID) {
                    activeUserIndex = index
                }
            }

            // If the active user is not at position 0, move it to position 0
            if (activeUserIndex > 0) {
                val active = organizedAccounts.removeAt(activeUserIndex)
                organizedAccounts.add(0, active)
            }

        }
    }

    private fun setupRecyclerView() {
        adapter = AccountGroupAdapter()
        adapter.listener = object : AccountGroupAdapter.GroupActionListener {
            // Every user matching both account ID and user ID is reported and tracked, so
            // duplicate entries produce repeated callbacks. The dialog closes without animation
            // whether or not anything matched.
            override fun onAccountSelected(account: UserAccount) {
                for (u in userAccounts) {
                    if (u.accountID != null &&
                        u.accountID == account.accountId &&
                        u.userID == account.userId
                    ) {
                        getInterface().chooseUserChosen(u)
                        DSAnalyticsUtil.getTrackerInstance(context).track(
                            AnalyticsEvent.Switch_Account,
                            FeatureArea.Settings,
                            AnalyticsProperty.Account_Base_Uri,
                            u.baseURL
                        )
                    }
                }
                activity?.overridePendingTransition(0, 0)
                dismiss()
            }

            override fun onLogoutClicked(clickedAccount: UserAccount) {
                // toMutableList copies only the outer list, so the removals below leave
                // organizedAccounts unchanged while the groups themselves are shared.
                var candidateUsers = organizedAccounts.toMutableList()
                // Drop other users whose token has expired while more than two remain
                if (candidateUsers.size > 2) {
                    val iterator = candidateUsers.iterator()
                    while (iterator.hasNext()) {
                        val group = iterator.next()
                        val oAuthToken = group[0].oAuthToken
                        if (oAuthToken != null && oAuthToken.hasExpired() &&
                            group[0].userID != clickedAccount.userId
                        ) {
                            iterator.remove()
                        }
                    }
                }

                // The break below ends only the inner loop; the outer loop still visits the
                // remaining groups.
                for ((index, users) in candidateUsers.withIndex()) {
                    if (users[0].userID == clickedAccount.userId) {
                        for (u in users) {
                            if (u.accountID == clickedAccount.accountId) {
                                val lastIndex = candidateUsers.size - 1
                                val chosenUser = when (index) {
                                    // The next group's first user becomes the fallback, wrapping
                                    // from last to first. With groups [U1,U2,U3], logging out U3
                                    // picks U1 and logging out U1 picks U2. With a single group,
                                    // the clicked user's own first entry is passed.
                                    lastIndex -> candidateUsers[0][0]
                                    else -> candidateUsers[index + 1][0]
                                }
                                getInterface().logoutUserChosen(u, chosenUser)
                                break
                            }
                        }
                    }
                }


                activity?.overridePendingTransition(0, 0)
                dismiss()
            }
        }
        binding.accountsList.adapter = adapter
        binding.accountsList.layoutManager = LinearLayoutManager(context)

    }

    /**
     * These observers call adapter.updateGroups, so setupRecyclerView must run first to initialize
     * the lateinit adapter.
     */
    private fun observeViewModel() {
        // Observe LiveData from ViewModel
        viewModel.titleRes.observe(this) { setTitleResource(it) }
        viewModel.groupedAccounts.observe(this) { updateAccountList(it) }
        viewModel.loadState.observe(this) { handleLoadState(it) }
        viewModel.switchVisible.observe(this) { updateListVisibility(it) }
        viewModel.modeLive.observe(this) { updateActionButton(it) }
    }

    /**
     * Modes other than 1 and 2 leave the title text and tap listener as they were.
     */
    private fun updateActionButton(it: Int) {
        actionMode = it
        when (it) {
            1 -> {
                binding.title.text = getString(R.string.switch_accounts_action)
                binding.addOrSwitchAccountsContainer.setOnTapListener {
                    onSwitchAccountClicked(it)
                }
            }
            2 -> {
                binding.title.text = getString(R.string.add_users_action)
                binding.addOrSwitchAccountsContainer.setOnTapListener {
                    startAddUserFlow(it)
                }
            }
        }
    }

    /**
     * Locks the dialog and switches the view model to mode 2, which reaches updateActionButton
     * through modeLive. The tracked count is of flat accounts, not groups.
     */
    private fun onSwitchAccountClicked(view: View) {
        this@SwitchAccountsDialogFragment.isCancelable = false
        viewModel.mode = 2

        val analyticsUtil = DSAnalyticsUtil.getTrackerInstance(context)
        analyticsUtil.track(
            AnalyticsEvent.Switch_Account,
            FeatureArea.Settings,
            AnalyticsProperty.Account_Count,
            userAccounts.size.toString()
        )
    }

    /**
     * Screens wider than 340dp use the dialog width dimension, and others use normal280.
     * getDimension returns pixels, and the result is truncated to Int.
     */
    override fun getWindowWidth(): Int {
        // Set dialog fragment width
        val windowWidth: Float = if (resources.configuration.screenWidthDp > 340) {
            resources.getDimension(R.dimen.switch_accounts_dialog_width)
        } else {
            resources.getDimension(R.dimen.normal280)
        }
        return windowWidth.toInt()
    }

    /**
     * Clears the OAuth flag set in startAddUserFlow and always dismisses. Only RESULT_CANCELED
     * notifies the listener; other results send no callback from here.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == ADD_USER_REQUEST_CODE) {
            val dsApp = DSApplication.getInstance()
            dsApp.setOAuthInProgress(false)
            dismiss()
            if (resultCode == Activity.RESULT_CANCELED) {
                // Notify the parent user cancelled the choice
                getInterface().userChoiceCancelled()
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Runs only while isCancelable is true, so the lock during loading or adding a user suppresses
     * this callback.
     */
    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)
        getInterface().userChoiceCancelled()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Throws if no arguments were set; the factory methods always set them.
        val args = requireArguments()
        // newInstanceWithLogout omits the "userAccounts" argument for a null list; it reads as an
        // empty list, which loads no account and so reports none found.
        userAccounts = args.getParcelableArrayList("userAccounts") ?: emptyList()
        displayMode = args.getInt("displayMode")
        showLogout = args.getBoolean("showLogout")
        // Clears the close-app flag in the general settings store when a context is attached.
        context?.let { SharedPrefsFactory.generalSettingsStore(it).setCloseApp(false) }
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background lets the inflated layout supply the dialog's visible
        // shape.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // set the layout of the dialog
        binding = FragmentAccountsDialogBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * Accounts are regrouped on every view creation, but the view model receives them and
     * refreshes only on first creation. After recreation it keeps its own state and re-emits it to
     * the new observers.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupRecyclerView()
        observeViewModel()
        // Organize and prepare data
        organizeAccounts()
        if (savedInstanceState == null) {
            viewModel.setAccountList(displayMode, organizedAccounts)
            viewModel.refresh()
        }
    }

    companion object SwitchAccountsFactory {
        private val TAG = SwitchAccountsDialogFragment::class.java.simpleName

        @JvmStatic
        fun getFragmentTag(): String {
            return TAG
        }

        /**
         * Defaults to display mode 0 with logout hidden.
         */
        @JvmStatic
        fun newInstance(userAccounts: List<User>?): SwitchAccountsDialogFragment {
            return newInstanceWithDisplayMode(userAccounts, 0)
        }

        @JvmStatic
        fun newInstanceWithDisplayMode(userAccounts: List<User>?, displayMode: Int): SwitchAccountsDialogFragment {
            return newInstanceWithLogout(userAccounts, displayMode, false)
        }

        // Create a new instance of the SwitchAccountsDialogFragment with the
        // given accounts, display mode and logout option.
        @JvmStatic
        fun newInstanceWithLogout(userAccounts: List<User>?, displayMode: Int, showLogout: Boolean): SwitchAccountsDialogFragment {
            // A null list omits the "userAccounts" key. The list is copied into an ArrayList
            // because putParcelableArrayList requires one.
            val frag = SwitchAccountsDialogFragment()
            // Supply args input
            val args = Bundle()
            if (userAccounts != null) {
                args.putParcelableArrayList("userAccounts", ArrayList(userAccounts))
            }
            args.putInt("displayMode", displayMode)
            args.putBoolean("showLogout", showLogout)
            frag.arguments = args

            return frag
        }

        /**
         * Matched in onActivityResult to recognise the return from AuthenticationActivity.
         */
        private const val ADD_USER_REQUEST_CODE = 111
    }



}
