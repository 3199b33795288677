/*
 * Maps each envelope action to the analytics event name string it reports.
 */
package app.tracking

enum class EnvelopeAction(val eventName: String) {
    ACTION_OPEN_IN_PREPARE("Trx-Envelope-Action-OpenInPrepare"),
    ACTION_COPY("Trx-Envelope-Action-Copy"),
    ACTION_CORRECT("Trx-Envelope-Action-Correct"),
    ACTION_SIGN("Trx-Envelope-Action-Sign"),
    ACTION_VIEW("Trx-Envelope-Action-View"),
    /**
     * This event name says ViewFullEnvelopeDetails, which differs from the constant's name.
     */
    ACTION_ENVELOPE_DETAILS("Trx-Envelope-Action-ViewFullEnvelopeDetails");
}
