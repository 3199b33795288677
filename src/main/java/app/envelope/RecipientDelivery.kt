package app.envelope

import app.analytics.AnalyticsProperty
import com.dalvoza.bizobj.Envelope
import com.dalvoza.bizobj.Recipient
import com.dalvoza.bizobj.TempRecipient
import com.dalvoza.envelope.domain.bizobj.RecipientAdditionalNotification
import welbeto.DeliveryChannel
import welbeto.WelbeTo

/**
 * How a recipient gets the envelope: by email (the default), by email with an SMS copy (an
 * additional notification), or by SMS or WhatsApp alone. The delivery method and the additional
 * notifications on the recipient say which.
 */
private fun Recipient.channel(): String {
    val method = deliveryMethod
    return when {
        method.equals(DeliveryChannel.SMS.value, ignoreCase = true) -> "SMS"
        method.equals(DeliveryChannel.WHATSAPP.value, ignoreCase = true) -> "WhatsApp"
        secondaryDeliveryMethodSMSPhoneNumber != null -> "Email and SMS"
        else -> "Email"
    }
}

/** The delivery method as the analytics report it: Email, Email and SMS, SMS or WhatsApp. */
fun Recipient.getDeliveryMethodString(): String = channel()

fun deliveryMethodLabel(recipient: Recipient?): String = recipient?.channel() ?: "Email"

/**
 * The envelope's recipients counted by how they get it: those reached by SMS or WhatsApp at all,
 * those reached by WhatsApp only, and those reached by email with an SMS copy.
 */
fun countRecipientsByMethod(envelope: Envelope?): Map<AnalyticsProperty, String> {
    val channels = envelope?.recipients?.map { it.channel() } ?: emptyList()
    return mapOf(
        AnalyticsProperty.SMS_or_WhatsApp_Recipient_Count to channels.count { it != "Email" }.toString(),
        AnalyticsProperty.WhatsApp_Only_Recipients to channels.count { it == "WhatsApp" }.toString(),
        AnalyticsProperty.Email_SMS_Recipients to channels.count { it == "Email and SMS" }.toString(),
    )
}

/**
 * Copies the chosen delivery options onto the recipient: the email address, and the phone number
 * either as the delivery method itself (SMS or WhatsApp without email) or as an SMS copy of the
 * email. Only a recipient being built (a TempRecipient) takes them.
 */
fun applyOptionsToRecipient(options: WelbeTo, recipient: Recipient) {
    val target = recipient as? TempRecipient ?: return
    val emailSelected = options.email.optionState.selected
    val smsSelected = options.sms.optionState.selected
    val whatsAppSelected = options.whatsApp.optionState.selected
    if (emailSelected) {
        options.email.text?.let { target.setEmail(it) }
    }
    val phoneNumber = when {
        smsSelected -> options.sms.phoneNumber
        whatsAppSelected -> options.whatsApp.phoneNumber
        else -> null
    }
    when {
        emailSelected && smsSelected && phoneNumber != null -> {
            target.setDeliveryMethod(DeliveryChannel.EMAIL.value)
            target.setPhoneNumber(null)
            target.setAdditionalNotifications(
                arrayOf(RecipientAdditionalNotification(phoneNumber, DeliveryChannel.SMS.value, null))
            )
        }
        !emailSelected && phoneNumber != null -> {
            target.setDeliveryMethod(if (smsSelected) DeliveryChannel.SMS.value else DeliveryChannel.WHATSAPP.value)
            target.setPhoneNumber(phoneNumber)
            target.setAdditionalNotifications(null)
        }
        else -> {
            target.setDeliveryMethod(DeliveryChannel.EMAIL.value)
            target.setPhoneNumber(null)
            target.setAdditionalNotifications(null)
        }
    }
}

/**
 * The delivery options that an added recipient allows, from the options offered now: a recipient
 * with a phone number keeps the phone channels it uses selected, one with an SMS copy of its email
 * keeps email and SMS. A recipient with neither leaves the options as they are (null).
 */
fun Recipient.updateAllowedOptions(current: WelbeTo): WelbeTo? {
    val smsCopy = secondaryDeliveryMethodSMSPhoneNumber
    val phone = phoneNumber
    val channel = channel()
    val state = welbeto.EnvelopeDeliveryOptionsState(
        emailState = current.email.optionState.copy(selected = channel == "Email" || channel == "Email and SMS"),
        smsState = current.sms.optionState.copy(selected = channel == "SMS" || channel == "Email and SMS"),
        whatsAppState = current.whatsApp.optionState.copy(selected = channel == "WhatsApp"),
    )
    return when {
        smsCopy != null -> WelbeTo.EmailWelbeTo(state, current.headers, current.enabled, email, smsCopy)
        phone != null -> WelbeTo.PhoneWelbeTo(state, current.headers, current.enabled, email, phone)
        else -> null
    }
}
