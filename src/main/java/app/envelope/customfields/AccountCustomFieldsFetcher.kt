package app.envelope.customfields

import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel

/**
 * Interface responsible for fetching account custom fields.
 */
interface AccountCustomFieldsFetcher {
    /**
     * Fetches account custom fields.
     * @return Result containing AccountEnvelopeCustomFieldsModel or error
     */
    suspend fun fetchAccountCustomFields(): Result2<AccountEnvelopeCustomFieldsModel?>
}
