/*
 * Preset delivery-option states used as WelbeTo defaults. Every preset selects email alone and
 * leaves SMS and WhatsApp unselected; the presets differ only in which channels are enabled.
 */
package welbeto

sealed class OptionSet(val options: EnvelopeDeliveryOptionsState) {
    /**
     * Primary keeps all three channels enabled.
     */
    object Primary : OptionSet(
        EnvelopeDeliveryOptionsState(
            emailState = OptionState(selected = true, enabled = true),
            smsState = OptionState(selected = false, enabled = true),
            whatsAppState = OptionState(selected = false, enabled = true)
        )
    )

    /**
     * Secondary disables the email channel while email stays selected.
     */
    object Secondary : OptionSet(
        EnvelopeDeliveryOptionsState(
            emailState = OptionState(selected = true, enabled = false),
            smsState = OptionState(selected = false, enabled = true),
            whatsAppState = OptionState(selected = false, enabled = true)
        )
    )

    /**
     * Tertiary disables both email and SMS, which leaves WhatsApp as the only enabled channel.
     */
    object Tertiary : OptionSet(
        EnvelopeDeliveryOptionsState(
            emailState = OptionState(selected = true, enabled = false),
            smsState = OptionState(selected = false, enabled = false),
            whatsAppState = OptionState(selected = false, enabled = true)
        )
    )

    /**
     * Alternate has the same flags as Secondary.
     */
    object Alternate : OptionSet(
        EnvelopeDeliveryOptionsState(
            emailState = OptionState(selected = true, enabled = false),
            smsState = OptionState(selected = false, enabled = true),
            whatsAppState = OptionState(selected = false, enabled = true)
        )
    )
}
