/*
 * Extension functions that move a WelbeTo recipient between delivery-option states while keeping
 * its variant. Each change goes through a variant-specific copy that rebuilds the same subclass
 * with headers kept. The recipient phone number is re-derived from whichever SMS or WhatsApp
 * option is selected, with rules that differ per variant, and toOptions snapshots the three
 * current channel states so other functions can keep them unchanged.
 */
package welbeto

import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber

/**
 * Selects email and disables it, deselects SMS and WhatsApp, and leaves each enabled when the
 * option is forced or already enabled; going through withOptions resets phoneNumber to the email
 * address and clears recipientPhoneNumber, since nothing phone-based is selected.
 */
internal fun WelbeTo.withDefaults(): WelbeTo {
    return withOptions(
        EnvelopeDeliveryOptionsState(
            emailState = email.state.copy(selected = true, enabled = false),
            smsState = sms.state.copy(selected = false, enabled = sms.forced || sms.state.enabled),
            whatsAppState = whatsApp.state.copy(selected = false, enabled = whatsApp.forced || whatsApp.state.enabled)
        )
    )
}

/**
 * Passing this snapshot back as state leaves the selection unchanged.
 */
internal fun WelbeTo.toOptions(): EnvelopeDeliveryOptionsState {
    return EnvelopeDeliveryOptionsState(
        email.state,
        sms.state,
        whatsApp.state
    )
}

/**
 * Only the email-only variant counts as having no phone; the other three return false.
 */
internal fun WelbeTo.isNoPhone(): Boolean {
    return this is WelbeTo.EmailOnlyOptions
}

/**
 * Keeps the current selection and sets the flag; phoneNumber becomes the email address when
 * enabled and null otherwise, and the recipient number follows the current selection or is null
 * when disabled.
 */
internal fun WelbeTo.withPhoneEnabled(phoneEnabled: Boolean): WelbeTo {
    return when (this) {
        is WelbeTo.EmailOnlyOptions -> copy(
            state = toOptions(),
            isPhoneEnabled = phoneEnabled,
            phoneNumber = if (phoneEnabled) email.address else null
        )

        is WelbeTo.EmailWelbeTo -> copy(
            state = toOptions(),
            isPhoneEnabled = phoneEnabled,
            phoneNumber = if (phoneEnabled) email.address else null,
            recipientPhoneNumber = if (phoneEnabled && sms.state.selected) sms.phoneNumber else null
        )

        is WelbeTo.PhoneWelbeTo -> copy(
            state = toOptions(),
            isPhoneEnabled = phoneEnabled,
            phoneNumber = if (phoneEnabled) email.address else null,
            recipientPhoneNumber = if (phoneEnabled) {
                // When SMS and WhatsApp are both selected, SMS wins because it is checked first.
                when {
                    sms.state.selected -> sms.phoneNumber
                    whatsApp.state.selected -> whatsApp.phoneNumber
                    else -> null
                }
            } else null
        )

        is WelbeTo.SmsWelbeTo -> copy(
            state = toOptions(),
            isPhoneEnabled = phoneEnabled,
            phoneNumber = if (phoneEnabled) email.address else null,
            recipientPhoneNumber = if (phoneEnabled) {
                when {
                    sms.state.selected -> sms.phoneNumber
                    whatsApp.state.selected -> whatsApp.phoneNumber
                    else -> null
                }
            } else null
        )
    }
}

/**
 * Replaces both numbers and keeps the current selection; the email-only variant has no recipient
 * field, so recipientPhoneNumber is dropped for it.
 */
internal fun WelbeTo.withPhoneNumber(
    phoneNumber: String?,
    recipientPhoneNumber: RecipientPhoneNumber?
): WelbeTo {
    return when (this) {
        is WelbeTo.EmailOnlyOptions -> copy(
            state = toOptions(),
            phoneNumber = phoneNumber
        )

        is WelbeTo.EmailWelbeTo -> copy(
            state = toOptions(),
            phoneNumber = phoneNumber,
            recipientPhoneNumber = recipientPhoneNumber
        )

        is WelbeTo.SmsWelbeTo -> copy(
            state = toOptions(),
            phoneNumber = phoneNumber,
            recipientPhoneNumber = recipientPhoneNumber
        )

        is WelbeTo.PhoneWelbeTo -> copy(
            state = toOptions(),
            phoneNumber = phoneNumber,
            recipientPhoneNumber = recipientPhoneNumber
        )
    }
}

/**
 * Applies a whole new selection and resets phoneNumber to the email address; isPhoneEnabled is not
 * passed, so the copy default applies. On PhoneWelbeTo, selecting SMS and WhatsApp gives the SMS
 * number, selecting only WhatsApp gives the WhatsApp number, and selecting neither gives null.
 */
internal fun WelbeTo.withOptions(selected: EnvelopeDeliveryOptionsState): WelbeTo {
    return when (this) {
        is WelbeTo.EmailOnlyOptions -> copy(
            state = selected,
            phoneNumber = email.address
        )

        is WelbeTo.EmailWelbeTo -> copy(
            state = selected,
            phoneNumber = email.address,
            recipientPhoneNumber = if (selected.smsState.selected) sms.phoneNumber else null
        )

        is WelbeTo.PhoneWelbeTo -> copy(
            state = selected,
            phoneNumber = email.address,
            recipientPhoneNumber = when {
                selected.smsState.selected -> sms.phoneNumber
                selected.whatsAppState.selected -> whatsApp.phoneNumber
                else -> null
            }
        )

        is WelbeTo.SmsWelbeTo -> copy(
            state = selected,
            phoneNumber = email.address,
            recipientPhoneNumber = when {
                // The SMS variant reads only the WhatsApp choice, so a selected SMS option alone
                // yields null.
                selected.whatsAppState.selected -> whatsApp.phoneNumber
                else -> null
            }
        )
    }
}

/**
 * A channel's selected/enabled state, the address it delivers to, and whether the variant offers
 * it whatever its state says.
 */
private val RecipientOption.state: OptionState get() = optionState
private val RecipientOption.address: String? get() = text
/**
 * Reads the option's own enabled flag, separate from optionState.enabled; withDefaults ORs the
 * two.
 */
private val RecipientOption.forced: Boolean get() = enabled

/**
 * The same variant again with the given selection, phone flag, email and phone number; what is
 * not given stays as it is.
 */
private fun WelbeTo.EmailOnlyOptions.copy(
    state: EnvelopeDeliveryOptionsState = toOptions(),
    isPhoneEnabled: Boolean = enabled,
    phoneNumber: String? = email.address
): WelbeTo = WelbeTo.EmailOnlyOptions(state, headers, isPhoneEnabled, phoneNumber)

/**
 * If recipientPhoneNumber is omitted it defaults to the SMS number whatever is selected; every
 * caller in this file passes it explicitly.
 */
private fun WelbeTo.EmailWelbeTo.copy(
    state: EnvelopeDeliveryOptionsState = toOptions(),
    isPhoneEnabled: Boolean = enabled,
    phoneNumber: String? = email.address,
    recipientPhoneNumber: RecipientPhoneNumber? = sms.phoneNumber
): WelbeTo = WelbeTo.EmailWelbeTo(state, headers, isPhoneEnabled, phoneNumber, recipientPhoneNumber)

/**
 * The default recipient is the SMS number, falling back to WhatsApp's when SMS has none.
 */
private fun WelbeTo.PhoneWelbeTo.copy(
    state: EnvelopeDeliveryOptionsState = toOptions(),
    isPhoneEnabled: Boolean = enabled,
    phoneNumber: String? = email.address,
    recipientPhoneNumber: RecipientPhoneNumber? = sms.phoneNumber ?: whatsApp.phoneNumber
): WelbeTo = WelbeTo.PhoneWelbeTo(state, headers, isPhoneEnabled, phoneNumber, recipientPhoneNumber)

/**
 * The default recipient is the WhatsApp number, matching the WhatsApp-only rule in withOptions.
 */
private fun WelbeTo.SmsWelbeTo.copy(
    state: EnvelopeDeliveryOptionsState = toOptions(),
    isPhoneEnabled: Boolean = enabled,
    phoneNumber: String? = email.address,
    recipientPhoneNumber: RecipientPhoneNumber? = whatsApp.phoneNumber
): WelbeTo = WelbeTo.SmsWelbeTo(state, headers, isPhoneEnabled, phoneNumber, recipientPhoneNumber)
