package accounts

import app.envelope.AppLog
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import java.net.URL

/**
 * Reads the account itself from the server it lives on, for the account list row: its name as
 * the server has it and its external account id. Offline, or when the request fails, the row
 * keeps what the stored user gave it.
 */
class AccountInfoThread(
    private val account: User,
    private val userAccount: UserAccount,
    private val hostUrl: URL,
    private val online: Boolean
) : Thread() {

    override fun run() {
        if (!online) return
        try {
            val loaded = ForkliftResults.getResult(
                DataAccessFactory.getFactory().accountManager(false, hostUrl)
                    .getAccount(account, account.accountID)
            ).get() ?: return
            loaded.name?.let { userAccount.accountName = it }
            userAccount.externalAccountId = loaded.externalAccountId
        } catch (e: Exception) {
            AppLog.logErrorThrowable(TAG, "Unable to load account info", e)
        }
    }

    private companion object {
        const val TAG = "AccountInfoThread"
    }
}
