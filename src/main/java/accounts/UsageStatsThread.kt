package accounts

import com.dalvoza.bizobj.UsageHistory
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import java.net.URL

/**
 * Computes [UsageHistory] about an [Account] in a separate [Thread].
 *
 */
class UsageStatsThread(
    private val account: User,
    private val userAccount: UserAccount,
    private val hostURL: URL,
    private val isSandbox: Boolean
) : Thread() {

    override fun run() {
        try {
            val factory = DataAccessFactory.getFactory()
            val folderManager = factory.folderManager(
                !isSandbox,
                hostURL
            )

            // Blocks until the stats load. On ChainLoaderException the exception is dropped and
            // received and sent keep their previous values, which are -1 for a fresh UserAccount.
            val usageHistory = ForkliftResults.of(
                folderManager.getAccountStats(account, account.accountID)
            ).get()

            userAccount.received = usageHistory.signedCount
            userAccount.sent = usageHistory.sentCount
        } catch (e: ChainLoaderException) {
        }
    }
}
