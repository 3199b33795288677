/*
 * Turns the repository's per-clause highlight data for one envelope into one DHSpecificResponse
 * per results entry. The responses are returned and also added to
 * HighlightStore.specificResponses. Repository failures are logged and passed on, and Idle is
 * returned unchanged.
 */
package dh.highlights

import app.highlight.HighlightRepository
import app.highlight.SpecificHighlightsSource
import app.highlight2.HighlightStore
import app.result.Result2
import com.dalvoza.dh.domain.models.response.ClauseResponse
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.usecase.DHSpecificResponse
import app.util.logging.DsLogger

class DHSpecificUseCaseImpl internal constructor(
    private val dhRepository: HighlightRepository,
    private val dsLogger: DsLogger
) : SpecificHighlightsSource {

    override suspend fun getSpecificHighlights(
        envelopeId: String
    ): Result2<MutableList<DHSpecificResponse>> {
        // This call sits outside the try, so anything it throws reaches the caller rather than the
        // catch below.
        val specificHighlights = dhRepository.getSpecificHighlights(envelopeId)
        return try {
            when (specificHighlights) {
                is Result2.Success -> {
                    val result = specificHighlights.data
                    val response = mutableListOf<DHSpecificResponse>()
                    // The maps declared inside this loop are rebuilt for each key, so counts never
                    // carry over between entries.
                    result.results.forEach { entry ->
                        val clauseTypeVsCount = linkedMapOf<String, Int>()
                        val filteredClausesSizeVsCount = linkedMapOf<String, HighlightResponse>()
                        // A null value falls back to an empty ClauseResponse, so clauseCounts may
                        // be null and the sums stay empty.
                        val clauseResponse = result.results[entry.key] ?: ClauseResponse()
                        // Sums counts per clause type across all groups; for example, groups {x=2,
                        // y=1} and {x=3} give x=5, y=1.
                        clauseResponse.clauseCounts?.forEach { entrySet ->
                            entrySet.value.forEach { set ->
                                val e = set.key
                                val clauseCount = clauseTypeVsCount[e]
                                clauseTypeVsCount[e] = (clauseCount ?: 0) + set.value
                            }
                        }
                        // Only the marked field is copied from the clause response.
                        val highlightResponse = HighlightResponse().apply {
                            marked = clauseResponse.marked
                        }
                        // This map always holds a single entry, keyed by the current results key.
                        filteredClausesSizeVsCount[entry.key] = highlightResponse
                        // Clause types ordered by their total count, highest first
                        val clauseTypeVsCountSorted =
                            clauseTypeVsCount.toList()
                                .sortedWith(compareByDescending<Pair<String, Int>> { it.second })
                                .toMap(linkedMapOf())
                        response.add(
                            DHSpecificResponse(
                                entry.key,
                                clauseTypeVsCountSorted,
                                filteredClausesSizeVsCount,
                                result.topics,
                                result.expr.expVersion
                            )
                        )
                    }
                    // The shared store is appended to without being cleared, so each successful
                    // call adds its responses again.
                    HighlightStore.specificResponses.addAll(response)
                    Result2.Success(response)
                }
                is Result2.Failure -> {
                    // Logging happens only when the error has a message, but the failure is
                    // returned either way.
                    specificHighlights.error?.message?.let {
                        dsLogger.i(LogTag.tag, it)
                    }
                    Result2.Failure(specificHighlights.error)
                }
                Result2.Idle -> {
                    Result2.Idle
                }
            }
        } catch (e: Throwable) {
            // Any throw while building the response is logged and yields Idle rather than Failure.
            dsLogger.i(LogTag.tag, e.toString())
            Result2.Idle
        }
    }
}
