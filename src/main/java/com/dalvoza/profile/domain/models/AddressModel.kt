package com.dalvoza.profile.domain.models

/**
 * The postal address and phone number of a user's profile, as the profile API sends them.
 */
data class AddressModel(
    var address1: String? = null,
    var address2: String? = null,
    var city: String? = null,
    var stateOrProvince: String? = null,
    var postalCode: String? = null,
    var country: String? = null,
    var phone: String? = null
)
