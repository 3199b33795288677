/*
 * Holds a recipient's optional secondary delivery method, its status and a phone number.
 */
package com.dalvoza.envelope.domain.bizobj

data class RecipientAdditionalNotification(
    var phoneNumber: RecipientPhoneNumber?,
    var secondaryDeliveryMethod: String?,
    var secondaryDeliveryStatus: String?
)
