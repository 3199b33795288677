/*
 * Holds a phone number as separate nullable country code and number strings.
 */
package com.dalvoza.restapi.models

data class RecipientPhoneNumber(
    var countryCode: String?,
    var number: String?,
)
