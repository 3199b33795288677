package envelope.usecase

import app.envelope.customfields.AccountCustomFieldsApi
import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto
import envelope.remote.EnvelopeCustomFieldsService
import app.util.logging.DsLogger

internal class CacheAccountEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dsLogger: DsLogger,
) : AccountCustomFieldsApi {

    /**
     * Saves the model through the repository and wraps what it returns. Any throwable, including
     * the one a null model raises, is logged, and the Failure carries a new Exception rather than
     * the caught one.
     */
    override suspend fun convertToProto(
        accountEnvelopeCustomFieldsModel: AccountEnvelopeCustomFieldsModel?,
    ): Result2<AccountEnvelopeCustomFieldsModelProto> {
        // Idle is only a starting value. Both branches overwrite it.
        var result: Result2<AccountEnvelopeCustomFieldsModelProto> = Result2.Idle

        try {
            result = Result2.Success(envelopeRepository.saveAccountCustomFields(accountEnvelopeCustomFieldsModel!!))
        } catch (throwable: Throwable) {
            dsLogger.i("CacheAccountCustomFieldsUseCase", "Failed to cache CustomAccountFields")
            result = Result2.Failure(Exception())
        }

        return result
    }

}
