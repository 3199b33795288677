/*
 * Turns signing events into telemetry. Each SigningEvent subtype builds a map of string attributes
 * from the event and the current account and user, then logs it through DsTelemetry with
 * EventType.SCREEN's category and event name. The account and user are read from their providers
 * on every event, and nothing is kept between calls. The signing-state branch adds the most
 * detail, including envelope status, room and the final signer type.
 */
package telemetry

import app.analytics.EventType
import app.model.provider.AccountProvider
import app.model.provider.UserProvider
import app.signing.events.SigningAnalyticsUseCase
import app.signing.events.SigningEvent
import app.telemetry.DsTelemetry
import envelope.util.isSenderOnlySigner
import app.util4.userIdText
import java.util.Calendar

class TelemetryEventHandler(
    private val dsTelemetry: DsTelemetry,
    private val accountInfo: AccountProvider,
    private val userInfo: UserProvider
) : SigningAnalyticsUseCase {
    override fun onEvent(event: SigningEvent) {
        // Each branch builds its own attribute map, and all of them log under EventType.SCREEN.
        when (event) {
            is SigningEvent.SigningState -> {
                // In this branch, keys from the envelope, account and user are added only when
                // their values are non-null.
                val data = hashMapOf<String, String?>()
                data["Feature"] = "Signing"
                event.envelope?.let {
                    it.envelopeId?.let { id ->
                        data["EnvelopeId"] = id.toString()
                    }

                    it.status?.let { status ->
                        data["Status"] = status.toString()
                    }

                    // A non-null room id overwrites Feature with Transactions and also records the
                    // room.
                    it.roomId?.let {
                        data["Feature"] = "Transactions"
                        data["RoomId"] = it
                    }
                }

                data["Reason"] = event.eventName
                // The value is the Date.toString() text of the current time.
                data["event_time_millis"] = Calendar.getInstance().time.toString()

                accountInfo.account?.let {
                    data["AccountID"] = it.accountId.toString()
                }

                userInfo.user?.let { user ->
                    user.userIdText()?.let {
                        data["UserID"] = it
                    }
                }

                // RecipientId and Type are added only when signing finishes.
                if (event.finishSigning) {
                    // If the envelope passes isSenderOnlySigner for the current user, Type is
                    // reported as Sign And Return. Otherwise the current signer's type text is
                    // used.
                    val type = if (event.envelope?.let { isSenderOnlySigner(it, userInfo.user) } == true) {
                        "Sign And Return"
                    } else {
                        event.currentSigner?.type?.toString()
                    }

                    // With no current signer, Kotlin's nullable toString stores the text "null"
                    // here, and the same happens for Type below.
                    data["RecipientId"] = event.currentSigner?.recipientId.toString()
                    data["Type"] = type.toString()
                }

                EventType.SCREEN.let {
                    dsTelemetry.logEvent(it.category, it.eventName, data = data)
                }
            }
            is SigningEvent.SigningTimer -> {
                // Unlike the state branch, missing signer fields become empty strings, while a
                // missing account becomes the text "null".
                val data = hashMapOf<String, String?>(
                    "event_time_millis" to Calendar.getInstance().time.toString(),
                    "AccountID" to (accountInfo.account?.accountId).toString(),
                    "EnvelopeId" to event.envelopeId,
                    "RecipientId" to (event.currentSigner?.recipientId ?: ""),
                    "Type" to (event.currentSigner?.type?.toString() ?: ""),
                    "success" to if (event.success) "Yes" else "No",
                    "Screen" to "signing_screen"
                )

                // Entries from additionalData are added last, so they replace any base key with
                // the same name.
                data.putAll(event.additionalData)

                dsTelemetry.logEvent(
                    EventType.SCREEN.category,
                    EventType.SCREEN.eventName,
                    data = data
                )
            }
            is SigningEvent.EmailACopy -> {
                dsTelemetry.logEvent(
                    EventType.SCREEN.category, EventType.SCREEN.eventName, data = hashMapOf(
                        "Feature" to "Signing",
                        "event_time_millis" to Calendar.getInstance().time.toString(),
                        "AccountID" to (accountInfo.account?.accountId).toString(),
                        "EnvelopeId" to event.envelopeId,
                        "Button" to "Email a Copy",
                        "Displayed" to event.isDisplayed
                    )
                )
            }
            is SigningEvent.JavascriptAPI -> {
                // Records the API name and the recipient count as text.
                dsTelemetry.logEvent(
                    EventType.SCREEN.category, EventType.SCREEN.eventName, data = hashMapOf(
                        "Feature" to "Signing",
                        "event_time_millis" to Calendar.getInstance().time.toString(),
                        "AccountID" to (accountInfo.account?.accountId).toString(),
                        "EnvelopeId" to event.envelopeId,
                        "ApiName" to event.apiName,
                        "count" to event.noOfRecipients.toString()
                    )
                )
            }
            is SigningEvent.FlexModeState -> {
                // Unlike the other branches, the time is stored as epoch milliseconds from
                // System.currentTimeMillis under TimeOfEvent, and the account name is included.
                dsTelemetry.logEvent(
                    EventType.SCREEN.category, EventType.SCREEN.eventName, data = hashMapOf(
                        "AccountID" to (accountInfo.account?.accountId).toString(),
                        "AccountName" to (accountInfo.account?.name).toString(),
                        "TimeOfEvent" to System.currentTimeMillis().toString(),
                        "Feature" to "Signing",
                        "Reason" to event.reason
                    )
                )
            }
        }
    }
}
