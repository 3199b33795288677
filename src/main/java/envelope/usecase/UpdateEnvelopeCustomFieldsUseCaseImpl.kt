/*
 * Sends an envelope's custom fields to the service and turns the Result2 reply into a
 * CustomFieldsState. On success, the returned list fields and text fields are merged into one list
 * inside Loaded; on Failure, the error is wrapped in Failed; any other Result2 gives Unloaded.
 * Only the conversion of a successful reply runs on the injected dispatcher.
 */
package envelope.usecase

import app.envelope.customfields.CustomFieldsSaver
import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.CustomFieldV2
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFields
import envelope.EnvelopeLockSource
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import welbeto.CustomFieldsState

class UpdateEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dispatcher: CoroutineDispatcher
) : CustomFieldsSaver {

    override suspend fun saveCustomFields(
        envelopeId: String,
        model: EnvelopeCustomFieldsModel,
        envelopeLockSource: EnvelopeLockSource,
    ): CustomFieldsState {

        return when (val updateEnvelopeResponse =
            envelopeRepository.addEnvelopeCustomFields(envelopeId, model, envelopeLockSource)) {
            is Result2.Success -> {
                // The service call above runs in the caller's context; only the conversion and
                // merging move to the dispatcher.
                withContext(dispatcher) {
                    val customFields = mutableListOf<CustomFieldV2>()
                    // List fields come before text fields in the merged list. A null group is
                    // skipped, so if both groups are null the result is Loaded with an empty list.
                    updateEnvelopeResponse.data.toEnvelopeCustomFields().run {
                        listCustomFields?.run { customFields.addAll(this) }
                        textCustomFields?.run { customFields.addAll(this) }
                    }

                    CustomFieldsState.Loaded(customFields)
                }
            }

            is Result2.Failure -> CustomFieldsState.Failed(updateEnvelopeResponse.error)
            else -> {
                // Reached for any Result2 that is neither Success nor Failure, such as Idle.
                CustomFieldsState.Unloaded()
            }
        }
    }

}
