package app.envelope.customfields

import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import envelope.EnvelopeLockSource
import welbeto.CustomFieldsState

/**
 * Interface responsible for saving envelope custom fields.
 */
interface CustomFieldsSaver {
    /**
     * Saves the custom fields of an envelope.
     * @param envelopeId the envelope id string
     * @param customFields the envelope custom fields model
     * @param lockSource source for envelope locking purposes
     * @return CustomFieldsState result of the save operation
     */
    suspend fun saveCustomFields(
        envelopeId: String,
        customFields: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource
    ): CustomFieldsState
}
