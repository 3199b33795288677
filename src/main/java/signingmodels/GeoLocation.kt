package signingmodels

import android.location.Location

/**
 * The signer's position as the signing API's setGeoLocation call takes it (serialized with Gson),
 * read from a location fix.
 */
class GeoLocation(location: Location) {
    val latitude: Double = location.latitude
    val longitude: Double = location.longitude
}
