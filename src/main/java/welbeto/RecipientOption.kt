/*
 * One recipient delivery channel row, holding its label resource, enable flag, selection state,
 * channel type and contact value. Each subtype fixes the label and the DeliveryChannel and decides
 * which contact field it fills.
 */
package welbeto

import com.dalvoza.envelope.domain.bizobj.RecipientPhoneNumber
import app.resources.StringResources

sealed class RecipientOption(
    val labelRes: Int,
    val enabled: Boolean,
    val optionState: OptionState,
    val type: DeliveryChannel,
    val text: String?,
    val phoneNumber: RecipientPhoneNumber?
) {
    /**
     * Email carries the address as text and never a phone number.
     */
    class EmailOption(
        enabled: Boolean,
        emailOptionState: OptionState,
        text: String?
    ) : RecipientOption(
        labelRes = StringResources.envelope_delivery_email,
        enabled,
        emailOptionState,
        DeliveryChannel.EMAIL,
        text = text,
        phoneNumber = null
    )

    /**
     * SMS and WhatsApp carry a phone number instead of text, and the number defaults to null when
     * none is given.
     */
    class SmsOption(
        enabled: Boolean,
        smsOptionState: OptionState,
        phoneNumber: RecipientPhoneNumber? = null
    ) : RecipientOption(
        labelRes = StringResources.envelope_delivery_sms,
        enabled,
        smsOptionState,
        DeliveryChannel.SMS,
        text = null,
        phoneNumber = phoneNumber
    )

    class WhatsAppOption(
        enabled: Boolean,
        whatsAppOptionState: OptionState,
        phoneNumber: RecipientPhoneNumber? = null
    ) : RecipientOption(
        labelRes = StringResources.envelope_delivery_whats_app,
        enabled,
        whatsAppOptionState,
        DeliveryChannel.WHATSAPP,
        text = null,
        phoneNumber = phoneNumber
    )
}
