/*
 * Holds the selection state of the three channels; by default email is selected but not enabled,
 * while SMS and WhatsApp are unselected but enabled.
 */
package welbeto

data class EnvelopeDeliveryOptionsState(
    val emailState: OptionState = OptionState(selected = true, enabled = false),
    val smsState: OptionState = OptionState(selected = false, enabled = true),
    val whatsAppState: OptionState = OptionState(selected = false, enabled = true)
)
