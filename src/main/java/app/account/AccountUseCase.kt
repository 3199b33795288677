package app.account

import app.result.Result2
import com.dalvoza.account.domain.models.SigningResource
import com.dalvoza.core.data.account.Account

/**
 * Loads the current user's account from the server, for screens that find no account held.
 */
interface AccountUseCase {

    suspend fun getAccount(): Result2<Account>

    /**
     * Loads the signing resources of the account's brand, which the signing screens read their
     * disclosure and decline settings from.
     */
    suspend fun fetchBrandSettings(): Result2<SigningResource>
}
