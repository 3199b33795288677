package app.highlight

import app.result.Result2
import com.dalvoza.dh.domain.models.request.HighlightRequest
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.response.SpecificHighlightResponse

/**
 * Public: view models, the signing fragment's injected field and Java callers take it.
 */
interface HighlightRepository {

    suspend fun getSpecificHighlights(envelopeId: String): Result2<SpecificHighlightResponse>

    suspend fun createHighlight(highlightRequest: HighlightRequest): Result2<HighlightResponse>

    /**
     * Availability is wrapped in Result2 like the other calls, not returned as a plain Boolean.
     */
    suspend fun isHighlightingAvailable(): Result2<Boolean>
}
