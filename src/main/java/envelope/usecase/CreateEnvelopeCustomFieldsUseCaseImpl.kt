/*
 * Replaces an envelope's custom fields through the service and turns the service result into a
 * CustomFieldsState. On success the returned model is converted and flattened into one list on the
 * injected dispatcher. A failure passes the service error into Failed, and any other result gives
 * Unloaded.
 */
package envelope.usecase

import app.envelope.customfields.CustomFieldsUpdater
import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.CustomField
import com.dalvoza.envelope.domain.models.EnvelopeCustomFieldsModel
import com.dalvoza.envelope.domain.models.toEnvelopeCustomFields
import envelope.EnvelopeLockSource
import envelope.remote.EnvelopeCustomFieldsService
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import welbeto.CustomFieldsState

class CreateEnvelopeCustomFieldsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
    private val dispatcher: CoroutineDispatcher,
) : CustomFieldsUpdater {

    override suspend fun updateCustomFields(
        envelopeId: String,
        customFields: EnvelopeCustomFieldsModel,
        lockSource: EnvelopeLockSource,
        errorCallback: ((List<CustomField>) -> CustomFieldsState)?,
        shouldShowErrorMessage: Boolean,
    ): CustomFieldsState {
        val result: Result2<EnvelopeCustomFieldsModel> = envelopeRepository.replaceEnvelopeCustomFields(
            envelopeId,
            customFields,
            lockSource
        )

        // A safe cast, so Failure or any other result skips this block instead of throwing.
        val stateSuccess = result as? Result2.Success
        if (stateSuccess != null) {
            return withContext(dispatcher) {
                val pairList = ArrayList<CustomField>()
                val envelopeCustomFieldsModel: EnvelopeCustomFieldsModel = stateSuccess.data
                val model = envelopeCustomFieldsModel.toEnvelopeCustomFields()
                // List fields come first, then text fields; a null group adds nothing, so a model
                // with neither gives an empty Loaded list.
                pairList.addAll(model.listCustomFields ?: emptyList())
                pairList.addAll(model.textCustomFields ?: emptyList())

                // The callback decides the state from the flattened list only when the flag is
                // set; a null callback or a false flag both fall back to Loaded.
                return@withContext if (shouldShowErrorMessage) {
                    errorCallback?.invoke(pairList) ?: CustomFieldsState.Loaded(pairList)
                } else {
                    CustomFieldsState.Loaded(pairList)
                }
            }
        }

        if (result is Result2.Failure) {
            return CustomFieldsState.Failed(result.error)
        }

        // Reached only for results that are neither Success nor Failure, such as Idle.
        return CustomFieldsState.Unloaded()
    }

}
