package app.envelope.customfields

import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import envelope.EnvelopeLockSource
import welbeto.CustomFieldsState

/**
 * Interface responsible for updating envelope custom fields.
 */
interface CustomFieldsUpdater {
    /**
     * Updates envelope custom fields.
     * @param envelopeId the envelope id string
     * @param customFieldsModel the custom fields model to apply
     * @param lockSource source for envelope locking purposes
     * @param validatorMethod optional validation method for the custom fields
     * @param send whether to send the update
     * @return CustomFieldsState indicating the result of the operation
     */
    suspend fun updateCustomFields(
        envelopeId: String,
        customFieldsModel: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        validatorMethod: ((List<CustomField>) -> CustomFieldsState)? = null,
        send: Boolean = true
    ): CustomFieldsState
}
