/*
 * Fixed sets of primary, secondary and tertiary header options, used as WelbeTo defaults. Every
 * option here is enabled, and only NoPhoneHeaders omits the phone column by leaving the tertiary
 * option null.
 */
package welbeto

sealed class HeaderSet(
    val primaryOption: DeliveryOption,
    val secondaryOption: DeliveryOption,
    val tertiaryOption: DeliveryOption?
) {
    object DefaultHeaders : HeaderSet(
        DeliveryOption.NameDelivery(true),
        DeliveryOption.EmailDelivery(true),
        DeliveryOption.PhoneDelivery(true)
    )

    object AltHeaders : HeaderSet(
        DeliveryOption.NameDelivery(true),
        DeliveryOption.EmailDelivery(true),
        DeliveryOption.PhoneDelivery(true)
    )

    object NoPhoneHeaders : HeaderSet(
        DeliveryOption.NameDelivery(true),
        DeliveryOption.EmailDelivery(true),
        null
    )

    object PhoneHeaders : HeaderSet(
        DeliveryOption.NameDelivery(true),
        DeliveryOption.EmailDelivery(true),
        DeliveryOption.PhoneDelivery(true)
    )
}
