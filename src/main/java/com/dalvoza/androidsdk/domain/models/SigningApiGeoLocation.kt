package com.dalvoza.androidsdk.domain.models

import android.location.Location

/** The signer's position as it is handed to the signing page. */
data class SigningApiGeoLocation(val latitude: Double, val longitude: Double, val accuracy: Float) {
    constructor(location: Location) : this(location.latitude, location.longitude, location.accuracy)
}
