/*
 * Fetches an identifier from AryaCookieApi on the injected dispatcher. On success it writes the
 * identifier to three shared holders: SessionStore, AppSettings and TrackingState. Every outcome
 * is reported to telemetry through trackResult, which carries the identifier on success or the
 * error message on failure. Failures other than cancellation are logged and swallowed, so getUUID
 * returns normally either way. Callers cannot tell success from failure by its return value.
 */
package app.arya

import app.analytics.EventType
import app.arya.domain.AryaCookieRepository
import app.config.AppSettings
import app.util.logging.DsLogger
import app.telemetry.DsTelemetry
import app.network.client.TrackingState
import session.SessionStore
import com.dalvoza.network.arya.api.AryaCookieApi
import com.dalvoza.network.arya.data.AryaCookieResponse
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.withContext
import java.util.Calendar
import java.util.HashMap

class AryaCookieRepositoryImpl(
    private val dispatcher: CoroutineDispatcher,
    private val api: AryaCookieApi,
    private val dsLogger: DsLogger,
    private val telemetry: DsTelemetry
) :
    AryaCookieRepository {
    private fun trackResult(
        dsA: String,
        success: Boolean,
        reason: String
    ) {
        val properties: HashMap<String, String> = HashMap()
        properties["Feature"] = "arya_cookie_api"
        properties["Screen"] = "arya_call"
        // The value is the current time as Date.toString renders it, a readable date string.
        properties["event_time_millis"] = Calendar.getInstance().time.toString()
        // Success events carry the identifier under DS_A and failure events carry the message
        // under Reason, so each event has exactly one of the two keys.
        if (success) {
            properties["DS_A"] = dsA
        } else {
            properties["Reason"] = reason
        }
        properties["success"] = success.toString()
        telemetry.trackEvent(EventType.API.category, EventType.API.eventName, properties)
    }

    override suspend fun getUUID() {
        withContext(dispatcher) {
            // Any exception from the call lands in onFailure; only cancellation is rethrown from getUUID.
            runCatching {
                api.getResult()
            }
                .onSuccess { arya: AryaCookieResponse ->
                    SessionStore.currentValue = arya.uuid
                    AppSettings.dsAToken = arya.uuid
                    TrackingState.sessionToken = arya.uuid
                    trackResult(arya.uuid, true, "")
                }
                .onFailure { t: Throwable ->
                    if (t is CancellationException) throw t
                    // A null message is logged and tracked as the text "null", because Kotlin's
                    // toString on null gives that.
                    dsLogger.i(
                        AryaCookieLogTag.tag,
                        t.message.toString()
                    )
                    trackResult("", false, t.message.toString())
                }
        }
    }
}
