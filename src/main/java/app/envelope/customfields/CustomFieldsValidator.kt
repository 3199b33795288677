package app.envelope.customfields

import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import envelope.EnvelopeLockSource
import welbeto.CustomFieldsState

/**
 * Interface responsible for validating envelope custom fields.
 */
interface CustomFieldsValidator {
    /**
     * Validates envelope custom fields against provided model.
     * @param envelopeId the envelope id string
     * @param customFieldsModel the custom fields model to validate
     * @param lockSource source for envelope locking purposes
     * @param success callback on successful validation
     * @return CustomFieldsState result of the validation
     */
    suspend fun validateCustomFields(
        envelopeId: String,
        customFieldsModel: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        success: ((List<CustomField>) -> CustomFieldsState)?
    ): CustomFieldsState
}
