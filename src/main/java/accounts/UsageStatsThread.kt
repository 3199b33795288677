package accounts

import app.envelope.AppLog
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ForkliftResults
import java.net.URL

/**
 * Reads an account's envelope counts (received into the inbox, sent) from the server the account
 * lives on, into the row the account list shows. Offline, or when the request fails, the counts
 * stay at -1 (not loaded).
 */
class UsageStatsThread(
    private val account: User,
    private val userAccount: UserAccount,
    private val hostUrl: URL,
    private val online: Boolean
) : Thread() {

    override fun run() {
        if (!online) return
        try {
            val usage = ForkliftResults.getResult(
                DataAccessFactory.getFactory().folderManager(false, hostUrl)
                    .getAccountStats(account, account.accountID)
            ).get()
            usage?.signedCount?.let { userAccount.received = it }
            usage?.sentCount?.let { userAccount.sent = it }
        } catch (e: Exception) {
            AppLog.logErrorThrowable(TAG, "Unable to load usage stats", e)
        }
    }

    private companion object {
        const val TAG = "UsageStatsThread"
    }
}
