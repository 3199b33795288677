/*
 * Fetches the current user's account, its brands and one brand's signing resources from the
 * account API, and returns each outcome as a Result2 instead of throwing. Each fetch reads the
 * user from the provider when it is called and derives the account id. Only then does it switch to
 * the injected dispatcher for the network call. A missing user or id returns a Failure before any
 * dispatch happens.
 */
package account.repository

import app.json.toErrorResult
import app.model.provider.UserProvider
import app.result.Result2
import com.dalvoza.account.data.api.AccountApi
import com.dalvoza.restapi.models.AccountBrandsModel
import com.dalvoza.account.domain.models.SigningResource
import com.dalvoza.account.domain.models.AccountResponse
import accountapi.AccountApi2
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.UUID

class AccountRemoteRepositoryImpl(
    private val accountApi: AccountApi,
    private val dispatcher: CoroutineDispatcher,
    private val userInfo: UserProvider
) : AccountApi2 {
    override suspend fun fetchAccount(): Result2<AccountResponse> {
        val user = userInfo.user
        if (user != null) {
            val accountID = user.accountID
            // Uses accountID as a string and falls back to accountIDInt only when accountID is
            // null. If both are null, the method returns "Account Id is null".
            val accountId = accountID?.toString() ?: user.accountIDInt
            if (accountId != null)
                return withContext(dispatcher) {
                    // toErrorResult turns any Throwable from the API call into a result, so
                    // callers get failures as values rather than exceptions.
                    try {
                        Result2.Success(accountApi.getAccount(accountId))
                    } catch (ex: Throwable) {
                        ex.toErrorResult()
                    }
                }
            return Result2.Failure(Exception("Account Id is null"))
        }
        // Reached only when the provider has no user, and no API call is made.
        return Result2.Failure(Exception("User is null"))
    }

    override suspend fun fetchBrands(): Result2<AccountBrandsModel> {
        val user = userInfo.user
        if (user != null) {
            val accountID = user.accountID
            val accountId = accountID?.toString() ?: user.accountIDInt
            if (accountId != null)
                return withContext(dispatcher) {
                    try {
                        Result2.Success(accountApi.getAccountBrands(accountId))
                    } catch (ex: Throwable) {
                        ex.toErrorResult()
                    }
                }
            return Result2.Failure(Exception("Account Id is null"))
        }
        return Result2.Failure(Exception("User is null"))
    }

    override suspend fun fetchBrandSigningSettings(brandId: UUID?): Result2<SigningResource> {
        val user = userInfo.user
        if (user != null) {
            val accountID = user.accountID
            val accountId = accountID?.toString() ?: user.accountIDInt
            // The brand check runs before the account-id check, so a call missing both reports
            // "Brand Id is null".
            if (brandId == null)
                return Result2.Failure(Exception("Brand Id is null"))
            if (accountId != null)
                return withContext(dispatcher) {
                    try {
                        Result2.Success(
                            accountApi.getAccountBrandSigningResources(
                                accountId,
                                brandId.toString()
                            )
                        )
                    } catch (ex: Throwable) {
                        ex.toErrorResult()
                    }
                }
            return Result2.Failure(Exception("Account Id is null"))
        }
        return Result2.Failure(Exception("User is null"))
    }
}
