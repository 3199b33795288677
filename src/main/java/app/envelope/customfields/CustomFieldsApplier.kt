package app.envelope.customfields

import com.dalvoza.envelope.domain.bizobj.CustomField
import welbeto.CustomFieldsState

/**
 * Interface responsible for applying custom fields to envelopes.
 */
interface CustomFieldsApplier {
    /**
     * Applies custom fields to a specific envelope.
     * @param envelopeId the envelope id string
     * @param validatorMethod method to validate custom fields before applying
     * @param shouldSend flag indicating whether to send the custom fields
     * @return CustomFieldsState result of the apply operation
     */
    suspend fun applyCustomFields(
        envelopeId: String,
        validatorMethod: ((List<CustomField>) -> CustomFieldsState)?,
        shouldSend: Boolean
    ): CustomFieldsState
}
