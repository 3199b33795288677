package accountpicker

import accounts.AccountListViewModel
import accounts.LoadState
import accounts.UserAccount
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.map
import com.dalvoza.core.data.user.User

/**
 * The account picker's state for one user's accounts: the header, the loading and the account
 * rows as the account list has them (AccountListViewModel loads them), as one flat list, and the
 * user's email for the footer when every account belongs to the same email.
 */
class AccountSwitcherViewModel : ViewModel() {

    private val accountList = AccountListViewModel()

    val title: LiveData<Int> = accountList.titleRes
    val switchingEnabled: LiveData<Boolean> = accountList.switchVisible
    val loadResult: LiveData<LoadState> = accountList.loadState
    val accounts: LiveData<List<UserAccount>> = accountList.groupedAccounts.map { groups -> groups.flatten() }
    val emailVisible = MutableLiveData<Boolean>()
    val email = MutableLiveData<String>()

    fun initialize(mode: Int, users: List<User>) {
        accountList.setAccountList(mode, listOf(users.toMutableList()))
        val emails = users.mapNotNull { it.email }.distinct()
        emailVisible.value = emails.size == 1
        emails.singleOrNull()?.let { email.value = it }
    }

    fun loadAccounts() {
        accountList.refresh()
    }

    fun setMode(mode: Int) {
        accountList.mode = mode
    }

    fun getMode(): Int = accountList.mode
}
