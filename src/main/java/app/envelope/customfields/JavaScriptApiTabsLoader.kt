package app.envelope.customfields

import app.result.Result2
import com.dalvoza.envelope.domain.bizobj.JavaScriptApiTab

/**
 * Interface responsible for loading JavaScript API tabs for envelopes.
 */
interface JavaScriptApiTabsLoader {
    /**
     * Loads JavaScript API tabs for the specified envelope.
     * @param envelopeId the envelope id string
     * @return Result containing list of JavaScript API tabs or error
     */
    suspend fun execute(envelopeId: String): Result2<List<JavaScriptApiTab>?>
}
