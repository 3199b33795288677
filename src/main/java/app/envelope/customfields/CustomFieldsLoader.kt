package app.envelope.customfields

import app.result.Result2
import com.dalvoza.envelope.domain.models.AccountEnvelopeCustomFieldsModel

/**
 * Interface responsible for loading account custom fields.
 */
interface CustomFieldsLoader {
    /**
     * Loads account custom fields.
     * @param accountId the account id
     * @param forceRefresh if true, forces a refresh
     * @return Result containing AccountEnvelopeCustomFieldsModel or error
     */
    suspend fun execute(accountId: String, forceRefresh: Boolean = false): Result2<AccountEnvelopeCustomFieldsModel?>
}
