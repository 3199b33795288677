/*
 * Validates the incoming custom fields for an envelope and, when validation lets them through,
 * passes the existing fields to the updater. The validator and updater are injected interfaces,
 * and this class only chooses whether the second call runs based on the first call's state.
 */
package envelope.usecase

import app.envelope.customfields.CustomFieldsMerger
import app.envelope.customfields.CustomFieldsUpdater
import app.envelope.customfields.CustomFieldsValidator
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import envelope.EnvelopeLockSource
import envelope.remote.EnvelopeCustomFieldsService
import welbeto.CustomFieldsState

class DeleteAndRecreateEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val createEnvelopeCustomFieldsUseCase: CustomFieldsUpdater,
    private val deleteEnvelopeCustomFieldsUseCase: CustomFieldsValidator,
) : CustomFieldsMerger {

    override suspend fun mergeCustomFields(
        envelopeId: String,
        customFields: EnvelopeCustomFieldsModel,
        existingCustomFields: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        errorCallback: (List<CustomField>?) -> CustomFieldsState,
        errorTabCallback: (List<CustomField>?) -> CustomFieldsState,
    ): CustomFieldsState {
        // An empty incoming list skips validation and counts as Loaded, so the update below still
        // runs.
        val result: CustomFieldsState = if (customFields.allFieldsList.isEmpty()) {
            CustomFieldsState.Loaded(emptyList())
        } else {
            deleteEnvelopeCustomFieldsUseCase.validateCustomFields(
                envelopeId,
                customFields,
                lockSource,
                errorCallback
            )
        }

        // FailedWithFields passes like Loaded. The update sends existingCustomFields with
        // errorTabCallback, while errorCallback only reaches the validator.
        if (result is CustomFieldsState.Loaded || result is CustomFieldsState.FailedWithFields) {
            return createEnvelopeCustomFieldsUseCase.updateCustomFields(
                envelopeId,
                existingCustomFields,
                lockSource,
                errorTabCallback,
                send = true,
            )
        }

        // Any other validator state is returned unchanged, and no update is made.
        return result
    }

}
