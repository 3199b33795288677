/*
 * Runs two asynchronous calls against the highlight API: a text search over an envelope, and a
 * check of whether the feature is allowed for it. Each public method gets a HighlightApi proxy
 * from the shared Retrofit instance and enqueues the request. In the Retrofit callback it reports
 * the outcome to the caller's listener first, then sends one telemetry event through the logger.
 * The four telemetry helpers differ in whether they record the searched text, and in whether the
 * duration comes from the raw response or from a start timestamp.
 */
package com.dalvoza.ink.documenthighlighting.network.retrofit

import com.dalvoza.ink.documenthighlighting.network.model.request.FreeText
import com.dalvoza.ink.documenthighlighting.network.model.request.HighlightRequest
import com.dalvoza.ink.documenthighlighting.network.model.response.HighlightResponse
import com.google.gson.JsonObject

import platform.core.telemetry.TelemetryLogger as DSLogging

import telemetry.event.TrackedEvent as DSTelemetryEvent

import okhttp3.Response

import platform.core.network.RetrofitClient

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Retrofit

/**
 * The main entry point for Documenting Highlighting API.
 */
class DSDocumentHighlighting (

  var logger: DSLogging,
  baseUrl : String,
  token: String,
  integratorKey: String
  ) {

    /**
     * Built once per instance from the constructor arguments, which are not kept as fields, so a
     * different URL or token needs a new instance.
     */
    private var retrofit: Retrofit = RetrofitClient(baseUrl, token, integratorKey).build()

  /**
   * Creates a new proxy on every call rather than caching the service.
   */
  private fun createService(): HighlightApi = retrofit.create(HighlightApi::class.java)

  /**
   * Returns a new map on each call, so callers can add keys without affecting other events.
   */
  private fun getDataForDHEvents(searched: String): MutableMap<String, String> {
    val dataMap: MutableMap<String, String> = mutableMapOf()
    dataMap["Feature"] = "document_highlight"
    dataMap["searched"] = searched
    return dataMap
  }

  /**
   * Both logger callbacks are empty, so a failed telemetry send is dropped and never reaches the
   * API caller.
   */
  private fun sendEvent(event: String, category: String, dataMap: Map<String, String>) {

    logger.logEvent(
      event,
      category,
      dataMap,
      object : DSLogging.EventCallback {
        override fun success() {}
        override fun error(errorMessage: String) {}
      })
  }

  /**
   * Used by the search for transport failures and for non-2xx responses alike.
   */
  private fun sendTelemetryEventErrorDH(
    e: Throwable,
    searched: String,
    apiInvocationTime: Long,
    response_duration: Long?
  ) {
    val dataMap = getDataForDHEvents(searched)

    dataMap["response_code"] = "error"

    dataMap["error"] = e.message ?: "error"

    // Prefers the measured network time when one is passed. Otherwise it uses the wall-clock time
    // since apiInvocationTime: invoked at 1000 and failing at 1400 gives "400".
    dataMap["response_duration_millis"] = if (response_duration != null) {
      response_duration.toString()
    } else (System.currentTimeMillis() - apiInvocationTime).toString()

    val eventName = DSTelemetryEvent.API.eventName
    val category = DSTelemetryEvent.API.category

    sendEvent(eventName, category, dataMap)
  }

  private fun sendTelemetryEventForSuccessDH(
    response: Response,
    searched: String,
    body: String
  ) {

    val dataMap = getDataForDHEvents(searched)

    // The request URL is stored under a key equal to the API event name.
    dataMap[DSTelemetryEvent.API.eventName] = response.request.url.toString()
    dataMap["response_code"] = response.code.toString()
    dataMap["response_body"] = body
    // A request sent at 1000 and answered at 1250 gives "250".
    dataMap["response_duration_millis"] =
      (response.receivedResponseAtMillis - response.sentRequestAtMillis).toString()

    val eventName = DSTelemetryEvent.API.eventName
    val category = DSTelemetryEvent.API.category

    sendEvent(eventName, category, dataMap)
  }

  /**
   * Records the same fields as the search success event, without the searched text.
   */
  internal fun sendTelemetryEventForTestEndPoint(
    response: Response,
    body: String
  ) {
    val dataMap: MutableMap<String, String> = mutableMapOf()
    dataMap["Feature"] = "document_highlight"
    dataMap[DSTelemetryEvent.API.eventName] = response.request.url.toString()
    dataMap["response_code"] = response.code.toString()
    dataMap["response_body"] = body
    dataMap["response_duration_millis"] =
      (response.receivedResponseAtMillis - response.sentRequestAtMillis).toString()

    val eventName = DSTelemetryEvent.API.eventName
    val category = DSTelemetryEvent.API.category

    sendEvent(eventName, category, dataMap)
  }

  /**
   * Error counterpart for the permission check, using the same duration rule as
   * sendTelemetryEventErrorDH.
   */
  internal fun sendTelemetryEventForTestEndPointError(
    e: Throwable,
    apiInvocationTime: Long,
    response_duration: Long?
  ) {

    val dataMap: MutableMap<String, String> = mutableMapOf()
    dataMap["Feature"] = "document_highlight"

    dataMap["response_code"] = "error"

    dataMap["error"] = e.message ?: "error"

    dataMap["response_duration_millis"] = if (response_duration != null) {
      response_duration.toString()
    } else (System.currentTimeMillis() - apiInvocationTime).toString()

    val eventName = DSTelemetryEvent.API.eventName
    val category = DSTelemetryEvent.API.category

    sendEvent(eventName, category, dataMap)
  }

  /**
   * Search function to check if the envelope contains the given string.
   * @param accountId Account Id of the signer
   * @param envelopeId Envelope id of the selected envelope
   * @param searchString String to be searched for.
   */
  fun getHighlighting(
    accountId: String,
    envelopeId: String,
    searchString: String,
    callback: DataResponse
  ) {

    // Always sends "1.0" explicitly instead of relying on the default in HighlightRequest.
    val percentage = "1.0"
    val highlightRequest =
      HighlightRequest(percentage, FreeText(searchString))
    // Captured before enqueue, so that a failure with no raw response can still report a duration.
    val apiInvocationTime = System.currentTimeMillis()

    createService().getHighlights(accountId, envelopeId, highlightRequest)
      .enqueue(object : Callback<HighlightResponse> {
        override fun onFailure(call: Call<HighlightResponse>, t: Throwable) {
          // A throwable with no message reaches the callback as "error", and telemetry is still sent.
          callback.error(t.message ?: "error")
          sendTelemetryEventErrorDH(t, searchString, apiInvocationTime, null)
        }

        override fun onResponse(
          call: Call<HighlightResponse>,
          response: retrofit2.Response<HighlightResponse>
        ) {
          if (response.isSuccessful) {
            response.body()
              ?.let { callback.success(it) }

            // The event records the body's toString text, or an empty string when there is no
            // body.
            sendTelemetryEventForSuccessDH(
              response.raw(),
              searchString,
              response.body()?.toString() ?: ""
            )

          } else if (!response.isSuccessful) {
            // A non-2xx status becomes a Throwable carrying the HTTP status message, so it goes
            // through the same error event as a transport failure, with the duration taken from
            // the raw response.
            val errorThrowable = Throwable(response.message())
            val responseDuration = response.raw().receivedResponseAtMillis -
                    response.raw().sentRequestAtMillis
            errorThrowable.message?.let { callback.error(it) }
            sendTelemetryEventErrorDH(
              errorThrowable,
              searchString,
              apiInvocationTime,
              responseDuration
            )
          }
        }
      })
  }

  /**
   * Method to check if a given envelope is DH enabled.
   * @param accountId Account Id of the signer.
   * @param envelopeId Envelope id of the selected envelope.
   */
  fun verifyDHPermission(accountId: String, envelopeId: String, callback: AllowedResponse) {

    val call: Call<JsonObject> = createService().checkIsFeatureAllowed(accountId, envelopeId)

    // Taken after the call is built but before it is enqueued; only the failure path without a
    // response uses it.
    val apiInvocationTime = System.currentTimeMillis()
    call.enqueue(object : Callback<JsonObject> {
      override fun onFailure(call: Call<JsonObject>, t: Throwable) {
        // With a null message, isAllowed receives "error" and the telemetry event still fires.
        (t.message ?: "error").let {
          callback.isAllowed(false, it)
          sendTelemetryEventForTestEndPointError(t, apiInvocationTime, null)
        }
      }

      override fun onResponse(call: Call<JsonObject>, response: retrofit2.Response<JsonObject>) {

        if (response.isSuccessful) {
          val responseObject = response.body()
          // A missing or JSON-null allowFeature gives null, and null never equals "True". The
          // comparison ignores case, so "true" and "TRUE" both allow, while any other value
          // denies.
          val allowFeature = responseObject?.get("allowFeature")?.takeUnless { it.isJsonNull }?.asString
          val isAllowed = allowFeature.equals("True", true)
          val reason = when (isAllowed) {
            true -> ""
            // A denial takes its reason from deniedReason, or "Error" if that field is missing or
            // JSON null; an allowed result always has an empty reason.
            false -> responseObject?.get("deniedReason")?.takeUnless { it.isJsonNull }?.asString ?: "Error"
          }
          callback.isAllowed(isAllowed, reason)

          sendTelemetryEventForTestEndPoint(
            response.raw(),
            response.body()?.toString() ?: ""
          )
        } else {
          if (!response.isSuccessful) {
            // The HTTP status message becomes both the reason passed to isAllowed(false, ...) and
            // the error text in telemetry.
            val error = Throwable(response.message())
            val responseDuration = response.raw().receivedResponseAtMillis -
                    response.raw().sentRequestAtMillis
            error.message?.let {
              callback.isAllowed(false, it)
              sendTelemetryEventForTestEndPointError(error, apiInvocationTime, responseDuration)
            }
          }
        }

      }
    })
  }


  /**
   * Listener for getHighlighting.
   */
  interface DataResponse {
    fun success(response: HighlightResponse)
    fun error(message: String)
  }

  /**
   * Listener for verifyDHPermission. The reason is empty when allowed, and is otherwise a denial
   * or error message.
   */
  interface AllowedResponse {
    fun isAllowed(isAllowed: Boolean, reason: String)
  }
}
