package welbeto

/**
 * Email starts selected in every set. The sets differ only in which channels stay editable.
 * Secondary and Alternate hold identical states.
 */
sealed class OptionSet(val options: DeliveryOptionsState) {
    object Primary : OptionSet(
        DeliveryOptionsState(
            emailState = OptionState(selected = true, editable = true),
            smsState = OptionState(selected = false, editable = true),
            whatsAppState = OptionState(selected = false, editable = true)
        )
    )

    object Secondary : OptionSet(
        DeliveryOptionsState(
            emailState = OptionState(selected = true, editable = false),
            smsState = OptionState(selected = false, editable = true),
            whatsAppState = OptionState(selected = false, editable = true)
        )
    )

    /**
     * Email and SMS are locked here, so WhatsApp is the only channel the user can change.
     */
    object Tertiary : OptionSet(
        DeliveryOptionsState(
            emailState = OptionState(selected = true, editable = false),
            smsState = OptionState(selected = false, editable = false),
            whatsAppState = OptionState(selected = false, editable = true)
        )
    )

    object Alternate : OptionSet(
        DeliveryOptionsState(
            emailState = OptionState(selected = true, editable = false),
            smsState = OptionState(selected = false, editable = true),
            whatsAppState = OptionState(selected = false, editable = true)
        )
    )
}
