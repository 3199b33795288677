/*
 * Sends account settings for the current user's account to the remote settings API on the given
 * dispatcher and reports the outcome as a Result2. A missing user, account id or settings fails
 * before any network call.
 */
package settings

import app.json.toErrorResult
import app.model.provider.UserProvider
import app.result.Result2
import com.dalvoza.settings.data.api.SettingsApi
import com.dalvoza.settings.domain.models.AccountSettingsModel
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import settings.repository.SettingsRemoteRepository

class SettingsRemoteRepositoryImpl(
    private val settingsApi: SettingsApi,
    private val dispatcher: CoroutineDispatcher,
    private val userInfo: UserProvider
) : SettingsRemoteRepository {

    override suspend fun updateSettings(accountSettings: AccountSettingsModel?): Result2<*> {
        val user = userInfo.user
            ?: return Result2.Failure(Exception("User is null"))

        val accountId = user.accountID
            ?: return Result2.Failure(Exception("Account Id is null"))

        // This check comes after the user lookups, so a null user is reported first even when the
        // settings are also null.
        accountSettings ?: return Result2.Failure(Exception("Account Setting is null"))

        // Idle is only a placeholder, because the block below assigns either Success or the mapped
        // error before the return.
        var retValue: Result2<*> = Result2.Idle
        withContext(dispatcher) {
            retValue = try {
                settingsApi.setAccountSettings(accountId.toString(), accountSettings)
                Result2.Success(Unit)
            } catch (ex: Throwable) {
                // Any Throwable from the API call is mapped through toErrorResult instead of being
                // thrown to the caller.
                ex.toErrorResult()
            }
        }
        return retValue
    }
}
