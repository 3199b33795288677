/*
 * Delivery choices for recipient headers. Each subtype fixes its own label string resource, and
 * the caller decides whether the choice is enabled.
 */
package welbeto

import app.resources.StringResources

sealed class DeliveryOption(val labelRes: Int, val enabled: Boolean) {
    class EmailDelivery(enabled: Boolean) :
        DeliveryOption(StringResources.envelope_delivery_recipient_email, enabled)

    class PhoneDelivery(enabled: Boolean) :
        DeliveryOption(StringResources.envelope_delivery_recipient_phone, enabled)

    class NameDelivery(enabled: Boolean) :
        DeliveryOption(StringResources.envelope_delivery_recipient_name, enabled)
}
