/*
 * Calls the document highlight search and permission endpoints asynchronously and reports each
 * outcome to a caller-supplied callback and then to telemetry. Each public method builds a
 * HighlightApi proxy from the one Retrofit instance made at construction and enqueues the call.
 * The Retrofit callback notifies the caller first, then builds a string map for the logger.
 * Success events take their duration from the OkHttp request and response timestamps. Error events
 * use those timestamps when an HTTP response exists, and otherwise the time since the call was set
 * up; only search events carry the searched text.
 */
package com.dalvoza.documenthighlighting.retrofit

import com.dalvoza.documenthighlighting.model.request.FreeText
import com.dalvoza.documenthighlighting.model.request.HighlightRequest
import com.dalvoza.documenthighlighting.model.response.HighlightResponse
import com.google.gson.JsonObject

import platform.core.network.RetrofitClient
import platform.core.telemetry.TelemetryLogger
import platform.core.telemetry.events.BuildEnvelopeCommonDefaults

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * The credentials are used only once, to build the Retrofit client. logger is a public var, so
 * events go to whichever logger is set when a callback runs.
 */
class DSDocumentHighlighting(
    var logger: TelemetryLogger,
    baseUrl: String,
    token: String,
    integratorKey: String
) {
    /**
     * Built once per instance, so every request from this object shares the same base URL, token
     * and integrator key.
     */
    private var retrofit: Retrofit = RetrofitClient(
        baseUrl,
        token,
        integratorKey
    ).build()

    /**
     * Called at the start of each public method to get a fresh proxy; the proxy keeps no state
     * between calls.
     */
    private fun createService(): HighlightApi = retrofit.create(HighlightApi::class.java)

    /**
     * getHighlighting
     *
     * @param accountId Account ID of the customer
     * @param envelopeId Envelope ID of the envelope
     * @param searchString The search string to mark in the documents
     */
    fun getHighlighting(
        accountId: String,
        envelopeId: String,
        searchString: String,
        callback: DataResponse
    ) {
        val percentage = "1.0"
        // The body is sent as {"percentage":"1.0","filters":{"freeText":searchString}}, following
        // the @SerializedName keys.
        val freeText = FreeText(searchString)
        val request = HighlightRequest(percentage, freeText)
        // Captured before the call is created so error telemetry can still measure elapsed time
        // when no HTTP response exists.
        val apiInvocationTime = System.currentTimeMillis()

        createService().getHighlights(accountId, envelopeId, request).enqueue(
            object : Callback<HighlightResponse> {

                override fun onResponse(call: Call<HighlightResponse>, response: Response<HighlightResponse>) {
                    if (response.isSuccessful) {
                        // A null 2xx body skips success but still sends success telemetry below.
                        response.body()?.let {
                            callback.success(it)
                        }
                        // Marked has no toString, so the logged body shows array contents as
                        // default object strings rather than their fields.
                        sendTelemetryEventForSuccessDH(response.raw(), searchString, response.body()?.toString() ?: "")
                    } else if (response.isSuccessful.not()) {
                        // Wrapping the HTTP reason phrase in a Throwable lets HTTP errors and
                        // transport failures share sendTelemetryEventErrorDH.
                        val throwable = Throwable(response.message())
                        // Time from sending the request to receiving the response headers, taken
                        // from OkHttp; for example, 1000 and 1240 give 240.
                        val duration = response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                        throwable.message?.let { callback.error(it) }
                        sendTelemetryEventErrorDH(
                            throwable,
                            searchString,
                            apiInvocationTime,
                            duration
                        )
                    }
                }

                override fun onFailure(call: Call<HighlightResponse>, t: Throwable) {
                    // If the exception has no message, the callback gets "error"; telemetry is
                    // still sent.
                    callback.error(t.message ?: "error")
                    // A null duration makes the helper fall back to wall-clock time since
                    // apiInvocationTime.
                    sendTelemetryEventErrorDH(t, searchString, apiInvocationTime, null)
                }
            }
        )
    }

    /**
     * verifyDHPermission
     *
     * @param accountId Account ID of the customer
     * @param envelopeId Envelope ID of the envelope
     */
    fun verifyDHPermission(
        accountId: String,
        envelopeId: String,
        callback: AllowedResponse
    ) {
        // Unlike getHighlighting, the call is created before apiInvocationTime is recorded, so
        // proxy creation is not counted in fallback durations.
        val call = createService().checkIsFeatureAllowed(accountId, envelopeId)
        val apiInvocationTime = System.currentTimeMillis()

        call.enqueue(object : Callback<JsonObject> {

            override fun onResponse(call: Call<JsonObject>, response: Response<JsonObject>) {
                if (response.isSuccessful) {
                    // Stays empty when the feature is allowed; it is replaced only on denial.
                    var message = ""
                    val body = response.body()
                    // Allowed only when allowFeature reads "true" in any case. A null body or a
                    // missing or JSON-null field gives false.
                    val allowed = body?.get("allowFeature")?.takeUnless { it.isJsonNull }?.asString.equals(
                        "True",
                        ignoreCase = true
                    )

                    if (!allowed) {
                        // For {"allowFeature":"False","deniedReason":"x"} the caller gets (false,
                        // "x"); if deniedReason is missing or null, it gets (false, "Error").
                        message = body?.get("deniedReason")?.takeUnless { it.isJsonNull }?.asString
                            ?: "Error"
                    }
                    callback.isAllowed(allowed, message)

                    // Sent for any 2xx answer, including a denial, so this telemetry records the
                    // HTTP result rather than the permission outcome.
                    sendTelemetryEventForTestEndPoint(
                        response.raw(),
                        body?.toString() ?: ""
                    )
                } else if (response.isSuccessful.not()) {
                    val throwable = Throwable(response.message())
                    val responseDuration = response.raw().receivedResponseAtMillis - response.raw().sentRequestAtMillis
                    // The caller callback and the telemetry both run inside this let, so they
                    // happen together.
                    throwable.message?.let {
                        callback.isAllowed(false, it)
                        sendTelemetryEventForTestEndPointError(
                            throwable,
                            apiInvocationTime,
                            responseDuration
                        )
                    }
                }
            }

            override fun onFailure(call: Call<JsonObject>, t: Throwable) {
                (t.message ?: "error").let {
                    // Transport failures read as not allowed, with the exception message or
                    // "error" as the reason.
                    callback.isAllowed(false, it)
                    sendTelemetryEventForTestEndPointError(t, apiInvocationTime, null)
                }
            }
        })
    }

    /**
     * Returns a new mutable map each time so callers can add their own keys without affecting
     * other events.
     */
    private fun getDataForDHEvents(searchText: String): MutableMap<String, String> {
        val dataForDH = mutableMapOf<String, String>()
        dataForDH["Feature"] = "document_highlight"
        dataForDH["searched"] = searchText
        return dataForDH
    }

    /**
     * The logger's outcome callbacks do nothing, so a telemetry failure never reaches the caller's
     * callback.
     */
    private fun sendEvent(category: String, name: String, data: Map<String, String>) {
        logger.logEvent(
            category,
            name,
            data,
            object : TelemetryLogger.EventCallback {
                override fun success() {
                }
                override fun error(errorMessage: String) { }
            }
        )
    }

    /**
     * Error event for the search call. response_code is the fixed string "error", not the HTTP
     * status.
     */
    private fun sendTelemetryEventErrorDH(
        throwable: Throwable,
        searchText: String,
        apiInvocationTime: Long,
        responseTime: Long?,
    ) {
        val telemetryData = getDataForDHEvents(searchText)

        telemetryData["response_code"] = "error"
        telemetryData["error"] = throwable.message ?: "error"
        // Without a response, the duration is wall-clock time; invoked at 1000 and failing at 1350
        // gives "350".
        if (responseTime == null) {
            telemetryData["response_duration_millis"] =
                (System.currentTimeMillis() - apiInvocationTime).toString()
        } else {
            telemetryData["response_duration_millis"] = responseTime.toString()
        }
        sendEvent(
            BuildEnvelopeCommonDefaults.API.category(),
            BuildEnvelopeCommonDefaults.API.eventName(),
            telemetryData
        )
    }

    /**
     * Same as the search error event, but without the searched text, since the permission check
     * has no search string.
     */
    private fun sendTelemetryEventForTestEndPointError(
        throwable: Throwable,
        apiInvocationTime: Long,
        responseTime: Long?,
    ) {
        val telemetryData = mutableMapOf<String, String>()

        telemetryData["Feature"] = "document_highlight"
        telemetryData["response_code"] = "error"
        telemetryData["error"] = throwable.message ?: "error"
        if (responseTime == null) {
            telemetryData["response_duration_millis"] =
                (System.currentTimeMillis() - apiInvocationTime).toString()
        } else {
            telemetryData["response_duration_millis"] = responseTime.toString()
        }

        sendEvent(
            BuildEnvelopeCommonDefaults.API.category(),
            BuildEnvelopeCommonDefaults.API.eventName(),
            telemetryData
        )
    }

    /**
     * Success event for the search call, carrying the HTTP status, the request URL, the response
     * body text and the OkHttp timing.
     */
    private fun sendTelemetryEventForSuccessDH(
        response: okhttp3.Response,
        searchText: String,
        responseBody: String
    ) {
        val telemetryData = getDataForDHEvents(searchText)
        // The request URL is stored under the API event name as its key.
        telemetryData[BuildEnvelopeCommonDefaults.API.eventName()] = response.request.url.toString()
        telemetryData["response_code"] = response.code.toString()
        telemetryData["response_body"] = responseBody
        telemetryData["response_duration_millis"] =
            (response.receivedResponseAtMillis - response.sentRequestAtMillis).toString()
        sendEvent(
            BuildEnvelopeCommonDefaults.API.category(),
            BuildEnvelopeCommonDefaults.API.eventName(),
            telemetryData
        )
    }

    /**
     * Success event for the permission check. It has the same fields as the search success event,
     * except for the searched text.
     */
    private fun sendTelemetryEventForTestEndPoint(
        response: okhttp3.Response,
        responseBody: String,
    ) {
        val telemetryData = mutableMapOf<String, String>()

        telemetryData["Feature"] = "document_highlight"
        telemetryData[BuildEnvelopeCommonDefaults.API.eventName()] = response.request.url.toString()
        telemetryData["response_code"] = response.code.toString()
        telemetryData["response_body"] = responseBody
        telemetryData["response_duration_millis"] =
            (response.receivedResponseAtMillis - response.sentRequestAtMillis).toString()

        sendEvent(
            BuildEnvelopeCommonDefaults.API.category(),
            BuildEnvelopeCommonDefaults.API.eventName(),
            telemetryData
        )
    }

    /**
     * success gets only non-null 2xx bodies. error gets non-2xx reason phrases or failure messages,
     * with "error" when a failure has no message.
     */
    interface DataResponse {
        fun success(response: HighlightResponse)
        fun error(errorMessage: String)
    }

    /**
     * allowed true always comes with an empty message. false comes with deniedReason, "Error", the
     * HTTP reason phrase, the failure message, or "error".
     */
    interface AllowedResponse {
        fun isAllowed(allowed: Boolean, message: String)
    }
}
