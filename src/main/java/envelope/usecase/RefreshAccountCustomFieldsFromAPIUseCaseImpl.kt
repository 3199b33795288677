/*
 * Loads the account's envelope custom fields from the remote service and converts the response
 * into a model. It stores in general settings whether any field is required, passes the model to
 * the cache API and returns it as Result2.Success. Only an exception thrown by the service call is
 * caught; it is logged and turned into an error result.
 */
package envelope.usecase

import app.envelope.customfields.AccountCustomFieldsApi
import app.envelope.customfields.AccountCustomFieldsFetcher
import app.json.toErrorResult
import app.prefs2.GeneralSettings
import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.hasRequiredValue
import com.dalvoza.envelope.domain.models.toAccountEnvelopeCustomFieldsModel
import envelope.remote.EnvelopeCustomFieldsService
import app.util.logging.DsLogger

internal class RefreshAccountCustomFieldsFromAPIUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val cacheAccountEnvelopeCustomFieldsUseCaseImpl: AccountCustomFieldsApi,
    private val dsLogger: DsLogger,
    private val iGeneralSettings: GeneralSettings,
) : AccountCustomFieldsFetcher {

    override suspend fun fetchAccountCustomFields(): Result2<AccountEnvelopeCustomFieldsModel> {
        // Idle is only a starting value: runCatching gives either success or failure, and each
        // branch sets result. Exceptions thrown inside onSuccess itself are not caught here and
        // reach the caller.
        var result: Result2<AccountEnvelopeCustomFieldsModel> = Result2.Idle

        runCatching { envelopeRepository.getAccountCustomFieldsResponse() }
            .onSuccess {
                val model = it.toAccountEnvelopeCustomFieldsModel()
                // The required flag is set before caching and before the result is returned, so
                // any caller that gets Success will find the setting already updated.
                iGeneralSettings.setRequiredAccountCustomFieldEnabled(model.hasRequiredValue())
                cacheAccountEnvelopeCustomFieldsUseCaseImpl.convertToProto(model)
                result = Result2.Success(model)
            }.onFailure {
                // Logged at info level with the class name as tag; if the throwable has no
                // message, the logged text is the string "null".
                dsLogger.i(
                    RefreshAccountCustomFieldsFromAPIUseCaseImpl::class.java.name,
                    it.message.toString()
                )
                result = it.toErrorResult()
            }
        return result
    }
}
