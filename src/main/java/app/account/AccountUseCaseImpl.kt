package app.account

import accountapi.AccountApi2
import app.result.Result2
import com.dalvoza.account.domain.models.SigningResource
import com.dalvoza.core.data.account.Account

/**
 * The account calls of the REST API: the current user's account as the server holds it, and the
 * signing resources of the account's signing brand (the brand marked as the signing default).
 */
class AccountUseCaseImpl(private val accountApi: AccountApi2) : AccountUseCase {

    override suspend fun getAccount(): Result2<Account> =
        when (val result = accountApi.fetchAccount()) {
            is Result2.Success -> Result2.Success(result.data.toTempAccount())
            is Result2.Failure -> result
            Result2.Idle -> Result2.Idle
        }

    override suspend fun fetchBrandSettings(): Result2<SigningResource> =
        when (val result = accountApi.fetchBrands()) {
            is Result2.Success -> {
                val brand = result.data.accountBrands.firstOrNull { it.isSigningDefault }
                if (brand == null) {
                    Result2.Failure(Exception("The account has no signing brand"))
                } else {
                    accountApi.fetchBrandSigningSettings(brand.brandId)
                }
            }
            is Result2.Failure -> result
            Result2.Idle -> Result2.Idle
        }
}
