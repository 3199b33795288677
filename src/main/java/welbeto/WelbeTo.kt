/*
 * Builds the three recipient channel options for a delivery screen from one
 * EnvelopeDeliveryOptionsState, paired with a header set and an overall enabled flag. Each subtype
 * picks default option and header presets and fixes which channel rows are enabled, while the
 * selection states come from the given state.
 */
package welbeto

import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import welbeto.RecipientOption.EmailOption
import welbeto.RecipientOption.SmsOption
import welbeto.RecipientOption.WhatsAppOption

sealed class WelbeTo(
    val email: RecipientOption,
    val sms: RecipientOption,
    val whatsApp: RecipientOption,
    val headers: HeaderSet,
    val enabled: Boolean,
) {
    /**
     * Email and SMS rows are enabled and WhatsApp is disabled; both phone rows receive the number.
     */
    class EmailWelbeTo(
        selectedOption: EnvelopeDeliveryOptionsState = OptionSet.Primary.options,
        headers: HeaderSet = HeaderSet.AltHeaders,
        enabled: Boolean = true,
        recipientEmail: String? = null,
        phoneNumber: RecipientPhoneNumber? = null
    ) : WelbeTo(
        EmailOption(true, selectedOption.emailState, text = recipientEmail),
        SmsOption(true, selectedOption.smsState, phoneNumber),
        WhatsAppOption(false, selectedOption.whatsAppState, phoneNumber),
        headers,
        enabled
    )

    /**
     * All rows are enabled, and each phone row gets the number only when its channel is selected.
     * Example: with the Secondary default neither SMS nor WhatsApp is selected, so both get null.
     */
    class PhoneWelbeTo(
        selectedOption: EnvelopeDeliveryOptionsState = OptionSet.Secondary.options,
        headers: HeaderSet = HeaderSet.PhoneHeaders,
        enabled: Boolean = true,
        recipientEmail: String? = null,
        phoneNumber: RecipientPhoneNumber? = null
    ) : WelbeTo(
        EmailOption(true, selectedOption.emailState, recipientEmail),
        SmsOption(
            true,
            selectedOption.smsState,
            if (selectedOption.smsState.selected) phoneNumber else null
        ),
        WhatsAppOption(
            true,
            selectedOption.whatsAppState,
            if (!selectedOption.whatsAppState.selected) null else phoneNumber
        ),
        headers,
        enabled
    )

    /**
     * The SMS row is disabled here while WhatsApp stays enabled, which matches the Tertiary
     * default.
     */
    class SmsWelbeTo(
        selectedOption: EnvelopeDeliveryOptionsState = OptionSet.Tertiary.options,
        headers: HeaderSet = HeaderSet.DefaultHeaders,
        enabled: Boolean = true,
        recipientEmail: String? = null,
        phoneNumber: RecipientPhoneNumber? = null
    ) : WelbeTo(
        EmailOption(true, selectedOption.emailState, recipientEmail),
        SmsOption(false, selectedOption.smsState, phoneNumber),
        WhatsAppOption(true, selectedOption.whatsAppState, phoneNumber),
        headers,
        enabled
    )

    /**
     * Takes no phone number, so the SMS and WhatsApp rows are disabled and keep their null
     * default.
     */
    class EmailOnlyOptions(
        selectedOption: EnvelopeDeliveryOptionsState = OptionSet.Alternate.options,
        headers: HeaderSet = HeaderSet.NoPhoneHeaders,
        enabled: Boolean = true,
        recipientEmail: String? = null
    ) : WelbeTo(
        EmailOption(true, selectedOption.emailState, recipientEmail),
        SmsOption(false, selectedOption.smsState),
        WhatsAppOption(false, selectedOption.whatsAppState),
        headers,
        enabled
    )
}
