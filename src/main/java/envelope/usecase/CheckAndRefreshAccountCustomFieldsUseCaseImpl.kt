/*
 * Reads account custom fields from the local service and falls back to the remote fetcher when the
 * cached copy can't be used. The cache read is wrapped in a Kotlin Result, so a thrown error
 * becomes a branch rather than escaping. A failed read is logged and answered by a fetch; a
 * successful read is kept only if it matches the request.
 */
package envelope.usecase

import app.envelope.customfields.AccountCustomFieldsFetcher
import app.envelope.customfields.CustomFieldsLoader
import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import envelope.remote.EnvelopeCustomFieldsService
import app.util.logging.DsLogger

class CheckAndRefreshAccountCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val refreshAccountCustomFieldsFromApiUseCase: AccountCustomFieldsFetcher,
    private val dsLogger: DsLogger,
) : CustomFieldsLoader {

    override suspend fun execute(
        accountId: String,
        doNotUseCache: Boolean,
    ): Result2<AccountEnvelopeCustomFieldsModel?> {
        // Idle is only a starting value: the read below is either a success or a failure, so one
        // of the two branches always reassigns it.
        var result: Result2<AccountEnvelopeCustomFieldsModel?> = Result2.Idle

        val accountCustomFieldsResult = try {
            Result.success(envelopeRepository.getAccountCustomFields())
        } catch (throwable: Throwable) {
            Result.failure(throwable)
        }

        val exceptionResult = accountCustomFieldsResult.exceptionOrNull()
        if (exceptionResult != null) {
            // Logs only the message text; an exception without a message logs the word "null".
            dsLogger.i(
                CheckAndRefreshAccountCustomFieldsUseCaseImpl::class.java.name,
                exceptionResult.message.toString()
            )
            result = refreshAccountCustomFieldsFromApiUseCase.fetchAccountCustomFields()
        }

        if (accountCustomFieldsResult.isSuccess) {
            val customFields = accountCustomFieldsResult.getOrThrow()
            // All three checks must pass to keep the cache. A cached id "A" requested as "A" with
            // doNotUseCache false is returned, while an id "B", an empty id, or doNotUseCache true
            // each trigger a fetch.
            result = if (
                customFields.accountId.isNotEmpty() &&
                customFields.accountId == accountId &&
                !doNotUseCache
            ) {
                Result2.Success(customFields)
            } else {
                refreshAccountCustomFieldsFromApiUseCase.fetchAccountCustomFields()
            }
        }

        return result
    }

}
