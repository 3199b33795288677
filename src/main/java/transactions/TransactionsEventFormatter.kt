package transactions

import app.tracking.EnvelopeAction
import com.dalvoza.transactions.domain.event.TransactionsEventData

/**
 * The hand-off event of a transactions envelope as analytics report it: known envelope actions
 * become their display labels, any other event name passes through, and a missing one gives "".
 */
object TransactionsEventFormatter {

    @JvmStatic
    fun format(data: TransactionsEventData): String {
        val eventName = data.eventName ?: return ""
        return when {
            eventName.equals(EnvelopeAction.ACTION_ENVELOPE_DETAILS.eventName, ignoreCase = true) -> "View Full Envelope Details"
            eventName.equals(EnvelopeAction.ACTION_OPEN_IN_PREPARE.eventName, ignoreCase = true) -> "Open draft"
            eventName.equals(EnvelopeAction.ACTION_COPY.eventName, ignoreCase = true) -> "Copy"
            eventName.equals(EnvelopeAction.ACTION_CORRECT.eventName, ignoreCase = true) -> "Correct"
            eventName.equals(EnvelopeAction.ACTION_SIGN.eventName, ignoreCase = true) -> "Sign"
            eventName.equals(EnvelopeAction.ACTION_VIEW.eventName, ignoreCase = true) -> "View"
            else -> eventName
        }
    }
}
