/*
 * Exposes the account held by AccountObject through two provider interfaces; the result may be
 * null.
 */
package providers

import com.dalvoza.core.data.account.Account
import com.dalvoza.core.data.user.AccountObject
import datasource.AccountDataSource

class AccountProvider : AccountDataSource, app.model.provider.AccountProvider {
    override fun getAccount(): Account? {
        return AccountObject.getAccount()
    }
}
