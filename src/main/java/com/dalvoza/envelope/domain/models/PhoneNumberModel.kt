/*
 * Phone number split into country code and number, both required non-null Strings.
 */
package com.dalvoza.envelope.domain.models

data class PhoneNumberModel(var countryCode: String,var number: String){
    override fun toString(): String {
        return "PhoneNumberModel(countryCode=$countryCode, number=$number)"
    }
}
