/*
 * Sends the given custom-field model to the remote service's update call and turns the reply into
 * a CustomFieldsState. A successful reply is converted, then flattened into one list on the
 * injected dispatcher, with list fields first and text fields after. The optional fieldsMapper can
 * replace the default Loaded state. A failure keeps the service error, and any other result gives
 * Unloaded.
 */
package envelope.usecase

import app.envelope.customfields.CustomFieldsValidator
import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFields
import envelope.EnvelopeLockSource
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import welbeto.CustomFieldsState

class DeleteEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dispatcher: CoroutineDispatcher,
) : CustomFieldsValidator {
    override suspend fun validateCustomFields(
        envelopeId: String,
        tags: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        fieldsMapper: ((List<CustomField>) -> CustomFieldsState)?,
    ): CustomFieldsState {
        return when (val response = envelopeRepository.updateEnvelopeCustomFields(envelopeId, tags, lockSource)) {
            is Result2.Success -> {
                withContext(dispatcher) {
                    val customFields = mutableListOf<CustomField>().apply {
                        val mappedCustomFields = response.data.toEnvelopeCustomFields()
                        addAll(mappedCustomFields.listCustomFields.orEmpty())
                        addAll(mappedCustomFields.textCustomFields.orEmpty())
                    }
                    // When fieldsMapper is supplied, its result is the state returned. Without it,
                    // the merged list is wrapped in Loaded, even when that list is empty.
                    fieldsMapper?.invoke(customFields) ?: CustomFieldsState.Loaded(customFields)
                }
            }
            is Result2.Failure -> {
                CustomFieldsState.Failed(response.error)
            }
            else -> {
                // Any Result2 case other than Success and Failure, such as Idle, maps here rather
                // than to Failed.
                CustomFieldsState.Unloaded()
            }
        }
    }
}
