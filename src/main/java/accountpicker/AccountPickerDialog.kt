/*
 * Shows the accounts passed in its arguments, lets the user pick one, and reports the pick or a
 * cancel to the host through SwitchAccountsListener. newInstanceWithMode packs the user list and
 * display mode into a Bundle, and onCreate reads them back. onViewCreated builds the adapter and
 * subscribes to the view model's observable fields, each feeding one view update. On a fresh start
 * it also hands the list and mode to the view model and starts the load. The load state drives the
 * progress bar, the visibility of the content and cancelability, and a failed load closes the
 * dialog with a toast.
 */
package accountpicker

import accounts.AccountAdapter
import accounts.LoadState
import accounts.SwitchAccountsDialogFragment
import accounts.UserAccount
import app.analytics.AnalyticsEvent
import app.analytics.AnalyticsProperty
import app.analytics.FeatureArea
import android.app.Dialog
import android.content.DialogInterface
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.Toast
import androidx.fragment.app.viewModels
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvoza.common.DSAnalyticsUtil
import com.dalvoza.common.DSDialogFragment
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.R
import app.binding.SingleUserAccountsBinding

class AccountPickerDialog :
    DSDialogFragment<SwitchAccountsDialogFragment.SwitchAccountsListener>(
        SwitchAccountsDialogFragment.SwitchAccountsListener::class.java
    ) {

    private lateinit var userAccounts: List<User>
    private lateinit var binding: SingleUserAccountsBinding
    private lateinit var adapter: AccountAdapter
    private lateinit var sortedUserAccounts: List<UserAccount>
    /**
     * Stays -1 until onCreate reads the arguments. Mode 1 lets the overlay trigger a switch, and
     * the mode is also passed to the adapter with each list.
     */
    private var displayMode = -1
    private val viewModel by viewModels<AccountSwitcherViewModel>()

    override fun getWindowWidth(): Int {
        // Makes the dialog window only as wide as its content.
        return WindowManager.LayoutParams.WRAP_CONTENT
    }

    override fun onCancel(dialog: DialogInterface) {
        super.onCancel(dialog)

        // Also sent by the failure branch of updateLoadingState, so the host hears about a cancel
        // either way.
        getInterface().userChoiceCancelled()
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = requireArguments()
        // A null list in newInstanceWithMode leaves the key out; it reads as an empty list, which
        // loads no account and so reports none found.
        userAccounts = args.getParcelableArrayList("userAccounts") ?: emptyList()
        displayMode = args.getInt("displayMode")
        // The dialog cannot be cancelled while accounts load; only a successful load turns cancel
        // back on.
        isCancelable = false
    }

    public override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        if (dialog.window != null) {
            // Clears the window's default background so only the inflated layout is drawn.
            dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        return dialog
    }

    public override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = SingleUserAccountsBinding.inflate(inflater, container, false)
        return binding.getRoot()
    }

    public override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        setupAdapter()
        observeViewModel()

        // Runs only on first creation. After recreation, the view model from viewModels() keeps
        // its state, so the load is not started again.
        if (savedInstanceState == null) {
            viewModel.initialize(displayMode, userAccounts)
            viewModel.loadAccounts()
        }
    }

    private fun updateButtonState(enabled: Boolean) {
        binding.footerLayout.setVisibility(if (enabled) View.VISIBLE else View.GONE)
        // The overlay gets its switch handler only when switching is enabled and the dialog was
        // opened in mode 1.
        if (enabled && displayMode == 1) {
            binding.overlay.setOnClickListener(View.OnClickListener { view: View -> this.onSwitchClicked(view) })
        }
    }

    private fun onSwitchClicked(view: View) {
        isCancelable = false // Update the dialog to be non-cancelable
        // Mode 2 is read back through getMode() in updateLoadingState, where any mode other than 0
        // gets the default bar fill tint.
        viewModel.setMode(2)

        DSAnalyticsUtil.getTrackerInstance(requireContext()).track(
            AnalyticsEvent.Switch_Account,
            FeatureArea.Settings,
            AnalyticsProperty.Account_Count,
            userAccounts.size.toString()
        )
    }

    private fun setupAdapter() {
        adapter = AccountAdapter()
        adapter.listener = object : AccountAdapter.AccountClickListener {
            override fun onAccountClick(account: UserAccount) {

                // Matches by account id across all users. A user with a null id never matches, and
                // if two users share an id, each one is reported and tracked.
                for (u in userAccounts) {
                    val accountID = u.accountID
                    if (accountID != null && accountID == account.accountId) {
                        getInterface().chooseUserChosen(u)
                        DSAnalyticsUtil.getTrackerInstance(requireContext())
                            .track(
                                AnalyticsEvent.Switch_Account,
                                FeatureArea.Settings,
                                AnalyticsProperty.Account_Base_Uri,
                                u.baseURL
                            )
                    }
                }
                // Passing 0 for both animations stops the activity from playing a transition as
                // the dialog closes.
                activity?.overridePendingTransition(0, 0)
                // Dismisses even when no user matched, without calling userChoiceCancelled.
                dismiss()
            }
        }

        binding.accountsList.setAdapter(adapter)
        binding.accountsList.setLayoutManager(LinearLayoutManager(context))
    }

    private fun observeViewModel() {
        // The fragment itself is the lifecycle owner for every observer.
        viewModel.title.observe(
            this@AccountPickerDialog,
            Observer { titleResId: Int -> this.showTitleRes(titleResId) })

        viewModel.emailVisible.observe(
            this@AccountPickerDialog,
            Observer { visible: Boolean -> this.setFooterVisibility(visible) })

        viewModel.email.observe(
            this@AccountPickerDialog,
            Observer { email: String -> this.setFooterText(email) })

        viewModel.accounts.observe(
            this@AccountPickerDialog,
            Observer { accounts: List<UserAccount> -> this.updateAccounts(accounts) })

        viewModel.loadResult.observe(
            this@AccountPickerDialog,
            Observer { result: LoadState -> this.updateLoadingState(result) })

        viewModel.switchingEnabled.observe(
            this@AccountPickerDialog,
            Observer { enabled: Boolean -> this.updateButtonState(enabled) })
    }

    private fun showTitleRes(titleResId: Int) {
        binding.nameText.setText(getString(titleResId))
    }

    private fun setFooterVisibility(visible: Boolean) {
        binding.emailText.setVisibility(if (visible) View.VISIBLE else View.GONE)
    }

    private fun setFooterText(email: String) {
        binding.emailText.setText(email)
    }

    private fun updateAccounts(accounts: List<UserAccount>) {
        sortedUserAccounts = accounts
        // The adapter gets the display mode with every list, so rows can render per mode.
        adapter.updateAccounts(displayMode, accounts)
    }

    private fun updateLoadingState(loadState: LoadState?) {
        if (loadState == LoadState.LoadingState) {
            // Mode 0, the default from newInstance, tints the spinner black; mode 2, set after a
            // switch tap, uses the bar fill color.
            if (viewModel.getMode() == 0) {
                binding.progressBar.setIndeterminateTintList(
                    ColorStateList.valueOf(resources.getColor(R.color.bt_black))
                )
            } else {
                binding.progressBar.setIndeterminateTintList(
                    ColorStateList.valueOf(
                        resources.getColor(
                            R.color.bar_fill_color_default
                        )
                    )
                )
            }
            binding.progressBar.setVisibility(View.VISIBLE)
            // The content is visible but fully transparent, so it keeps the dialog's size while
            // the spinner shows.
            binding.rootLayout.setVisibility(View.VISIBLE)
            binding.rootLayout.setAlpha(0f)
        } else if (loadState == LoadState.SuccessState) {
            binding.progressBar.setVisibility(View.GONE)
            binding.rootLayout.setVisibility(View.VISIBLE)
            binding.rootLayout.setAlpha(1f)
            isCancelable = true // Enable cancel if loading is successful
        } else {
            binding.progressBar.setVisibility(View.GONE)
            binding.rootLayout.setVisibility(View.GONE)
            Toast.makeText(context, getString(R.string.accounts_none_found), Toast.LENGTH_SHORT)
                .show()
            dismiss()
            getInterface().userChoiceCancelled()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(userAccounts: List<User?>?): AccountPickerDialog {
            // Opens in display mode 0.
            return newInstanceWithMode(userAccounts, 0)
        }

        @JvmStatic
        fun newInstanceWithMode(userAccounts: List<User?>?, displayMode: Int): AccountPickerDialog {
            val dialog = AccountPickerDialog()
            val bundle = Bundle()
            if (userAccounts != null) {
                // Copies into an ArrayList because the Bundle API accepts only that type.
                bundle.putParcelableArrayList(
                    "userAccounts",
                    ArrayList(userAccounts)
                )
            }
            // The mode is always stored, so onCreate's getInt finds the value passed in here.
            bundle.putInt("displayMode", displayMode)
            dialog.setArguments(bundle)
            return dialog
        }
    }
}
