package app.envelope.customfields

import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModelProto

/**
 * Interface for handling account custom fields operations.
 */
internal interface AccountCustomFieldsApi {
    /**
     * Converts account custom fields to a proto message.
     * @return Result containing the custom fields proto message.
     */
    suspend fun convertToProto(accountCustomField: AccountEnvelopeCustomFieldsModel?): Result2<AccountEnvelopeCustomFieldsModelProto>
}
