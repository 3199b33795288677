/*
 * Fetches an envelope's tabs from the remote service and wraps each returned item in
 * JavaScriptApiTab, keeping their order. Failures pass their error through, and any other result
 * becomes Idle.
 */
package envelope.usecase

import app.envelope.customfields.JavaScriptApiTabsLoader
import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.JavaScriptApiTab
import envelope.remote.EnvelopeCustomFieldsService

class FetchMelviRexTabsUseCaseImpl(
    private val envelopeRepository: EnvelopeCustomFieldsService,
) : JavaScriptApiTabsLoader {
    override suspend fun execute(envelopeId: String): Result2<List<JavaScriptApiTab>> {
        // The second argument is fixed at 72 on every call, and execute offers no way to vary it.
        return when (val response = envelopeRepository.getTabs(envelopeId, 72)) {
            is Result2.Success -> {
                Result2.Success((response.data.map { JavaScriptApiTab(it) }))
            }
            is Result2.Failure -> {
                Result2.Failure(response.error)
            }
            else -> {
                Result2.Idle
            }
        }
    }
}
