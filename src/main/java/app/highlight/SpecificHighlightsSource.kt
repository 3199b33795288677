/*
 * Declares a suspend source of highlight entries for an envelope, whose id defaults to empty.
 */
package app.highlight

import app.result.Result2
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse

interface SpecificHighlightsSource {
    suspend fun getSpecificHighlights(envelopeId: String = ""): Result2<List<DHSpecificResponse>>
}
