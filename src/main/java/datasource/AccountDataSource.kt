package datasource

import com.dalvoza.core.data.account.Account

/**
 * Where the current account is read from (providers.AccountProvider reads AccountObject).
 */
interface AccountDataSource {
    fun getAccount(): Account?
}
