/*
 * Mutable holder for GPS coordinates, device details, an account id and a signing hash; every
 * property has a default, so it builds with no arguments.
 */
package com.dalvoza.envelope.domain.models

data class OfflineAttributesModel(
    var gpsLongitude: Double = 0.0,
    var gpsLatitude: Double = 0.0,
    var deviceModel: String? = null,
    var deviceName: String? = null,
    var accountEsignId: String? = null,
    var offlineSigningHash: String? = null,
) {
    /**
     * Prints all six properties, with unset strings shown as null.
     */
    override fun toString(): String {
        return "OfflineAttributesModel(gpsLongitude=$gpsLongitude, gpsLatitude=$gpsLatitude, deviceModel=$deviceModel, deviceName=$deviceName, accountEsignId=$accountEsignId, offlineSigningHash=$offlineSigningHash)"
    }
}
