package accounts

import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.user.User
import com.dalvoza.dataaccess.DataAccessFactory
import com.dalvoza.forklift.ChainLoaderException
import com.dalvoza.forklift.ForkliftResults
import java.net.URL

/**
 * Computes information about an [Account] in a separate [Thread].
 *
 */
class AccountInfoThread(
    private val account: User,
    private val userAccount: UserAccount,
    private val hostURL: URL,
    private val isSandbox: Boolean
) : Thread() {
    override fun run() {
        try {
            val factory = DataAccessFactory.getFactory()
            val accountManager = factory.accountManager(
                !isSandbox,
                hostURL
            )

            // Blocks this thread until the account loads. On ChainLoaderException the exception is
            // dropped and externalAccountId keeps its previous value. The caller joins before
            // reading it.
            val account = ForkliftResults.of(accountManager.getAccount(this.account, this.account.accountID)).get()
            userAccount.externalAccountId = account.externalAccountId
        } catch (e: ChainLoaderException) {
        }
    }
}
