package accounts

import com.dalvoza.core.data.user.User
import app.envelope.UrlHelper
import java.net.URL

class AccountSyncThread(
    private val account: User,
    private val isSandbox: Boolean,
    private val mode: Int
) : Thread() {

    /**
     * Read this only after the thread has finished.
     */
    val userAccount = UserAccount()

    override fun run() {
        // Mode 1 leaves out the e-mail and the server name.
        if (mode != 1) {
            userAccount.accountEmail = account.email
        }
        userAccount.userName = account.userName
        userAccount.accountName = account.accountName
        userAccount.accountId = account.accountID
        userAccount.userId = account.userID
        userAccount.isDefault = account.isAccountDefault
        // With no base URL, stop here: no server name, usage stats or external ID are loaded.
        val baseUrlString = account.baseURL ?: return

        if (mode != 1) {
            userAccount.serverName = UrlHelper.getRegionCode(baseUrlString)
        }

        // Add a trailing slash so "restapi/" appends as its own path segment.
        val gatewayUrlString =
            if (!baseUrlString.endsWith("/")) {
                "$baseUrlString/"
            } else {
                baseUrlString
            }

        val hostUrl =
            if (baseUrlString.startsWith("https://account")) {
                // Account hosts take no restapi path.
                URL(gatewayUrlString)
            } else {
                URL(gatewayUrlString + "restapi/")
            }

        // Compute account usage stats in a new thread.

        val usageStatsThread = UsageStatsThread(account, userAccount, hostUrl, isSandbox)
        // Both workers write different fields of userAccount. The joins below keep run() from
        // returning before both finish.
        usageStatsThread.start()

        // Compute account info in a separate thread.
        val accountInfoThread = AccountInfoThread(account, userAccount, hostUrl, isSandbox)
        accountInfoThread.start()

        // Wait for our computing threads.
        usageStatsThread.join()
        accountInfoThread.join()
    }
}
