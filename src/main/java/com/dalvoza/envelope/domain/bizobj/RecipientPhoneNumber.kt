/*
 * Holds a recipient's phone number as optional country code and number strings.
 */
package com.dalvoza.envelope.domain.bizobj

data class RecipientPhoneNumber(
    var countryCode: String?,
    var number: String?
)
