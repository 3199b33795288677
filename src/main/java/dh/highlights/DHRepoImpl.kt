/*
 * Wraps three highlight API calls in a repository that runs each on the injected dispatcher and
 * reports the outcome as a Result2. Each call first reads the account id and the envelope id. If
 * either is null, no request is sent and the method returns Result2.Idle. Otherwise a thrown
 * exception becomes Result2.Failure, and a non-null response becomes Result2.Success. Each success
 * and each failure also sends a telemetry event, built by the param helpers at the bottom of the
 * file.
 */
package dh.highlights

import app.analytics.EventType
import app.config3.DsConfig
import app.highlight.HighlightRepository
import app.highlight2.HighlightStore
import app.model.provider.AccountProvider
import app.result.Result2
import com.dalvoza.dh.data.api.DHApi
import com.dalvoza.dh.domain.models.ExpVersion
import com.dalvoza.dh.domain.models.request.HighlightRequest
import com.dalvoza.dh.domain.models.response.HighlightResponse
import com.dalvoza.dh.domain.models.response.SpecificHighlightResponse
import envelope.EnvelopeSupplier
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry

/**
 * Data layer implementation for DH Highlights.
 */
class DHRepoImpl(
    private val dispatcher: CoroutineDispatcher,
    private val api: DHApi,
    private val dsLogger: DsLogger,
    private val telemetry: DsTelemetry,
    private val accountInfo: AccountProvider,
    private val envelopeInfo: EnvelopeSupplier,
    private val dsConfig: DsConfig
) : HighlightRepository {
    /**
     * Used as the dsLogger tag in every failure branch.
     */
    private val tag = DHRepoImpl::class.java.simpleName

    /**
     * The result starts as Idle and is only overwritten inside the callbacks, so a null account or
     * envelope id, or a null API response, leaves it Idle.
     */
    override suspend fun getSpecificHighlights(topic: String): Result2<SpecificHighlightResponse> {
        var result: Result2<SpecificHighlightResponse> = Result2.Idle
            withContext(dispatcher) {
                runCatching {
                    val accountId = accountInfo.getAccount()?.accountId
                    val envelopeNumber = envelopeInfo.envelope.envelopeIdString
                    // Sent to the API in its toString() form, alongside the request that
                    // HighlightStore builds from the topic.
                    val expVersion = ExpVersion("2")

                    // The null branch is a successful runCatching result, so onFailure does not
                    // run and no telemetry event is sent.
                    if (accountId == null || envelopeNumber == null) {
                        null
                    } else {
                        val request = HighlightStore.createSpecificHighlightRequest(topic)

                        api.getSpecificHighlights(
                            accountId.toString(),
                            envelopeNumber,
                            request,
                            expVersion.toString()
                        )
                    }
                }.onSuccess {
                    if (it != null) {
                        result = Result2.Success(it)
                        logSpecificSuccess(it.toString(), topic)
                    }
                }.onFailure {
                    dsLogger.log(tag, it.message.toString())
                    // The Failure holds a new Exception built only from the original message, so
                    // the original exception type and its stack trace are not kept.
                    result = Result2.Failure(Exception(it.message))
                    logSpecificError(it, topic)
                }
            }
        return result
    }

    /**
     * Follows the same flow as getSpecificHighlights, but sends the caller's request unchanged
     * through api.getHighlights.
     */
    override suspend fun createHighlight(highlightRequest: HighlightRequest): Result2<HighlightResponse> {
        var result: Result2<HighlightResponse> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                val accountId = accountInfo.getAccount()?.accountId
                val envelopeNumber = envelopeInfo.envelope.envelopeIdString

                if (accountId == null || envelopeNumber == null) {
                    null
                } else {
                    api.getHighlights(accountId.toString(), envelopeNumber, highlightRequest)
                }
            }.onSuccess {
                if (it != null) {
                    result = Result2.Success(it)
                    // Reuses the specific-highlight telemetry: the request's string goes in as
                    // "topic", and the Success wrapper's string, not the raw response, goes in as
                    // the body.
                    logSpecificSuccess(result.toString(), highlightRequest.toString())
                }
            }.onFailure {
                dsLogger.log(tag, it.message.toString())
                result = Result2.Failure(Exception(it.message))
                logSpecificError(it, highlightRequest.toString())
            }
        }
        return result
    }

    /**
     * Returns Success(true) only when the response's "allowFeature" value reads as "true",
     * ignoring case.
     */
    override suspend fun isHighlightingAvailable(): Result2<Boolean> {
        var result: Result2<Boolean> = Result2.Idle
        withContext(dispatcher) {
            runCatching {
                val accountId = accountInfo.getAccount()?.accountId
                val envelopeNumber = envelopeInfo.envelope.envelopeIdString

                if (accountId == null || envelopeNumber == null) {
                    null
                } else {
                    api.checkIsFeatureAllowed(accountId.toString(), envelopeNumber)
                }
            }.onSuccess {
                if (it != null) {
                    val isHighlightingAvailable = it.get("allowFeature")
                    // For example, "TRUE" or "True" gives true, and "yes" gives false. A missing
                    // key makes the value null, and null.equals(...) gives false, so the result is
                    // still Success(false), not Failure.
                    val highlightFlag = isHighlightingAvailable?.asString.equals("True", ignoreCase = true)

                    result = Result2.Success(highlightFlag)
                    logTestSuccess(it.toString())
                }
            }.onFailure {
                dsLogger.log(tag, it.message.toString())
                result = Result2.Failure(Exception(it.message))
                logTestError(it)
            }
        }
        return result
    }

    /**
     * Returns a new map on each call, so the helpers below can add keys without affecting other
     * events.
     */
    private fun baseParams(): HashMap<String, String> {
        return hashMapOf(
            "Feature" to "document_highlight",
            "rewrite" to "true"
        )
    }

    /**
     * Tags the event with the test endpoint under the API event-name key.
     */
    private fun testParams(): HashMap<String, String> {
        return baseParams().apply {
            put(EventType.API.eventName, "/document_highlight/test")
        }
    }

    /**
     * Adds the caller's string as "topic" along with the specific endpoint path.
     */
    fun specificParams(topic: String):HashMap<String, String>{
        return baseParams().apply {
            put("topic", topic)
            put(EventType.API.eventName, "/document_highlight/specific")
        }
    }

    /**
     * The response code is always recorded as "400", whatever the cause. A null message is
     * recorded as "error".
     */
    fun logSpecificError(throwable: Throwable, searchRequest: String){
        specificParams(searchRequest).apply {
            put("response_code", "400")
            put("error", throwable.message ?: "error")
        }.also {
            telemetry.track(EventType.API.category, EventType.API.eventName, it)
        }
    }

    /**
     * Records code "200" and puts the full response string in the event.
     */
    fun logSpecificSuccess(response: String, searchRequest: String){
        specificParams(searchRequest).apply {
            put("response_code", "200")
            put("response_body", response)
        }.also {
            telemetry.track(EventType.API.category, EventType.API.eventName, it)
        }
    }

    /**
     * Same as logSpecificError, but uses the test endpoint params and has no topic.
     */
    fun logTestError(throwable: Throwable) {
        testParams().apply {
            put("response_code", "400")
            put("error", throwable.message ?: "error")
        }.also {
            telemetry.track(EventType.API.category, EventType.API.eventName, it)
        }
    }

    /**
     * Only isHighlightingAvailable calls this, passing the raw response string.
     */
    private fun logTestSuccess(response: String) {
        testParams().apply {
            put("response_code", "200")
            put("response_body", response)
        }.also {
            telemetry.track(EventType.API.category, EventType.API.eventName, it)
        }
    }
}
