/*
 * Groups a recipient's optional phone number with a secondary delivery method and status, all
 * nullable.
 */
package com.dalvoza.restapi.models

data class RecipientAdditionalNotification(
    var phoneNumber: RecipientPhoneNumber?,
    var secondaryDeliveryMethod: String?,
    var secondaryDeliveryStatus: String?,
)
