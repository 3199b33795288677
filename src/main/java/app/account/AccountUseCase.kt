package app.account

import app.result.Result2
import com.dalvoza.core.data.account.Account

/**
 * Loads the current user's account from the server, for screens that find no account held.
 */
interface AccountUseCase {

    suspend fun getAccount(): Result2<Account>
}
