package app.envelope.customfields

import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import envelope.EnvelopeLockSource
import welbeto.CustomFieldsState

/**
 * Interface responsible for merging envelope custom fields and contract information.
 */
interface CustomFieldsMerger {
    /**
     * Merges envelope custom fields with contract information.
     * @param envelopeId the envelope id string
     * @param envelopeCustomFields the envelope custom fields model
     * @param contractInfo additional contract info for the model
     * @param lockSource source for envelope locking purposes
     * @param success callback on successful field merge
     * @param failed callback on failing field merge
     * @return CustomFieldsState result of the merge operation
     */
    suspend fun mergeCustomFields(
        envelopeId: String,
        envelopeCustomFields: EnvelopeCustomFieldsModel,
        contractInfo: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        success: (List<CustomField>?) -> CustomFieldsState,
        failed: (List<CustomField>?) -> CustomFieldsState,
    ): CustomFieldsState
}
