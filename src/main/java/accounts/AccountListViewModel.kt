/*
 * Turns grouped User records into UserAccount rows for the account screens and publishes them
 * through LiveData. setAccountList stores the groups and then sets mode. The mode setter runs
 * processAccounts only for mode 2, so other modes start loading only when refresh is called.
 * processAccounts updates the header LiveData, sorts each group, narrows the groups to the current
 * user in mode 1, and starts an AccountLoader thread. That thread fetches each group's accounts in
 * parallel and posts groupedAccounts and a LoadState.
 */
package accounts

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.envelope.UrlHelper
import com.dalvoza.common.DSApplication
import com.dalvoza.core.data.user.User
import com.dalvoza.ink.FeatureFlag
import com.dalvoza.ink.R
import com.dalvoza.ink.accounts.NoAccountsFoundException

class AccountListViewModel : ViewModel() {
    /**
     * This lateinit list must be assigned before mode is set to 2 or refresh is called; reading it
     * earlier throws.
     */
    private lateinit var accountList: List<MutableList<User>>

    val titleRes = MutableLiveData<Int>()
    val switchVisible = MutableLiveData<Boolean>()
    val modeLive = MutableLiveData<Int>()

    // The following mutable live data is only used internally
    private val actionVisible = MutableLiveData<Boolean>()

    val groupedAccounts = MutableLiveData<ArrayList<ArrayList<UserAccount>>>()
    val loadState = MutableLiveData<LoadState>()

    // 0: choose account, 1: account info, 2: switch accounts
    var mode: Int = -1
        set(value) {
            field = value
            // Setting mode to 2 processes accountList straight away. Other values only store the
            // mode.
            if (mode == 2) {
                processAccounts(accountList)
            }
        }

    private fun updateHeader() {
        when (mode) {
            0 -> {
                titleRes.value = R.string.Login_choose_account
                switchVisible.value = false
                modeLive.value = 0
            }
            2 -> {
                titleRes.value = R.string.switch_accounts_title_and_prompt
                switchVisible.value = true
                modeLive.value = 2
                actionVisible.value = true
            }
            else -> {
                titleRes.value = R.string.accounts_title
                val numAccounts = countAccounts()

                // In mode 1 with more than one account, the switch control follows the feature
                // flag. With one account or none, modeLive is published as 2 while mode itself
                // stays 1; for example, a single group holding one user counts 1, so the screen
                // acts as in switching mode.
                if (numAccounts > 1) {
                    switchVisible.value = FeatureFlag.ENABLE_SWITCHING_ACCOUNTS.on()
                    modeLive.value = 1
                } else {
                    switchVisible.value = true
                    modeLive.value = 2
                    actionVisible.value = true
                }
            }
        }
    }

    private fun countAccounts(): Int {
        // Counts users across all groups. For example, groups of sizes 2 and 3 give 5.
        var count = 0
        accountList.forEach { accounts ->
            accounts.forEach { _ ->
                count++
            }
        }
        return count
    }

    private fun processAccounts(groups: List<MutableList<User>>) {
        updateHeader()

        var newGroups: List<List<User>>? = null

        val currentUser = DSApplication.getInstance().currentUser
        groupLoop@ for (group in groups) {
            // In mode 1, only the group holding the current user matters. A match replaces
            // newGroups with a one-user list and skips sorting that group. If several groups
            // match, the last match wins.
            if (mode == 1 && currentUser != null) {
                for (user in group) {
                    if (currentUser.accountID == user.accountID && currentUser.userID == user.userID) {
                        newGroups = mutableListOf(mutableListOf(user))
                        continue@groupLoop
                    }
                }
            }
            // Sorts the caller's lists in place by user name, ignoring case, then by account name.
            // A default account on either side overrides that comparison.
            group.sortWith { a1, a2 ->
                var result = a1.userName.compareTo(a2.userName, ignoreCase = true)
                if (result == 0) {
                    result = a1.accountName.compareTo(a2.accountName, ignoreCase = true)
                }

                // default account comes first
                if (a1.isAccountDefault) {
                    result = -1
                } else if (a2.isAccountDefault) {
                    result = 1
                }

                result
            }
        }

        // Mode 1 with no matching user ends in ErrorState, and no loader thread is started.
        if (mode == 1) {
            if (newGroups == null) {
                loadState.value =
                    LoadState.ErrorState(NoAccountsFoundException())
                return
            }
        } else {
            newGroups = groups
        }

        loadState.value = LoadState.LoadingState
        // The loader keeps the currentUser captured here, but reads viewModel.mode again while it
        // runs.
        AccountLoader(newGroups, currentUser, this).start()
    }

    fun setAccountList(accountMode: Int, accounts: List<MutableList<User>>) {
        accountList = accounts
        mode = accountMode
    }

    fun refresh() {
        processAccounts(accountList)
    }

    class AccountLoader(
        private val groups: List<List<User>>,
        private val currentUser: User?,
        private val viewModel: AccountListViewModel
    ) : Thread() {

        /**
         * Starts one AccountSyncThread per user, then joins the threads in start order. Results
         * therefore keep the group's sorted order even when threads finish out of order. Each
         * result is marked multi-account when the group holds more than one user.
         */
        private fun fetchGroup(
            accounts: List<User>,
            results: ArrayList<UserAccount>,
            validateToken: Boolean
        ) {
            // one sync thread per account, run in parallel
            val threads = ArrayList<AccountSyncThread>()
            for (account in accounts) {
                val thread = AccountSyncThread(
                    account,
                    validateToken,
                    viewModel.mode
                )
                thread.start()
                threads.add(thread)
            }

            for (thread in threads) {
                thread.join()
                val userAccount = thread.userAccount
                userAccount.isMultiAccountUser = accounts.size > 1
                results.add(thread.userAccount)
            }
        }

        override fun run() {
            // Connectivity is read once per run and passed to every sync thread as the
            // token-validation flag.
            val validateToken = DSApplication.getInstance().isConnected

            val newGroups = ArrayList<ArrayList<UserAccount>>()

            for (group in groups) {
                // Empty groups are skipped, so the posted list can hold fewer groups than were
                // passed in.
                if (group.size == 0) {
                    continue
                }
                val results = ArrayList<UserAccount>()

                val user = group.get(0)
                // A group is fetched when its first user holds an unexpired token. Failing that,
                // it is fetched when the first user is the current user and the current user's
                // token is unexpired; that token is then copied onto the first user.
                if (user.oAuthToken != null && !user.oAuthToken!!.hasExpired()) {
                    fetchGroup(group, results, validateToken)
                    newGroups.add(results)
                } else if (currentUser != null &&
                    currentUser.accountID == user.accountID &&
                    currentUser.userID == user.userID &&
                    currentUser.oAuthToken != null &&
                    !currentUser.oAuthToken!!.hasExpired()
                ) {
                    user.oAuthToken = currentUser.oAuthToken
                    fetchGroup(group, results, validateToken)
                    newGroups.add(results)
                } else {
                    // No usable token: list the account as expired.
                    val expiredAccount = UserAccount()
                    expiredAccount.tokenExpired = true
                    expiredAccount.accountEmail = user.email
                    expiredAccount.userId = user.userID
                    expiredAccount.accountId = user.accountID
                    // The server name is filled in only when the user has a base URL; otherwise it
                    // keeps UserAccount's default.
                    user.baseURL?.let {  url -> expiredAccount.serverName = UrlHelper.getRegionCode(url) }
                    expiredAccount.isMultiAccountUser = group.size > 1
                    results.add(expiredAccount)
                    newGroups.add(results)
                }
            }

            // In mode 1, the first account of the first group gets the application's profile
            // image, which AccountAdapter shows in that mode.
            if (viewModel.mode == 1 &&
                newGroups.size > 0 &&
                newGroups[0].size > 0
            ) { // set account image
                newGroups[0][0].profileImage =
                    DSApplication.getInstance().profileImage
            }

            // postValue is used because run executes on the loader thread. An empty result reports
            // NoAccountsFoundException instead of success.
            if (newGroups.size > 0) {
                viewModel.groupedAccounts.postValue(newGroups)
                viewModel.loadState.postValue(LoadState.SuccessState)
            } else {
                viewModel.loadState.postValue(
                    LoadState.ErrorState(NoAccountsFoundException()))
            }
        }
    }
}
