/*
 * Reads an envelope's custom fields from the remote service and turns the reply into a
 * CustomFieldsState. A successful reply is converted to the envelope custom-fields model and
 * flattened into one list on the injected dispatcher. That list goes to fieldsMapper if one is
 * given. A failure keeps the service error in Failed, and any other result gives Unloaded.
 */
package envelope.usecase

import app.envelope.customfields.CustomFieldsApplier
import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFields
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import welbeto.CustomFieldsState

class LoadEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dispatcher: CoroutineDispatcher,
) : CustomFieldsApplier {
    override suspend fun applyCustomFields(
        envelopeId: String,
        fieldsMapper: ((List<CustomField>) -> CustomFieldsState)?,
        fetchAccountCustomFieldsOnly: Boolean,
    ): CustomFieldsState {
        return when (val response = envelopeRepository.getEnvelopeCustomFields(envelopeId)) {
            is Result2.Success -> {
                withContext(dispatcher) {
                    // List fields come before text fields. Because of orEmpty, either group may be
                    // null, so a reply with neither group produces an empty list.
                    val customFields = mutableListOf<CustomField>().apply {
                        val mappedCustomFields = response.data.toEnvelopeCustomFields()
                        addAll(mappedCustomFields.listCustomFields.orEmpty())
                        addAll(mappedCustomFields.textCustomFields.orEmpty())
                    }
                    fieldsMapper?.invoke(customFields) ?: CustomFieldsState.Loaded(customFields)
                }
            }
            is Result2.Failure -> {
                CustomFieldsState.Failed(response.error)
            }
            else -> {
                CustomFieldsState.Unloaded()
            }
        }
    }
}
