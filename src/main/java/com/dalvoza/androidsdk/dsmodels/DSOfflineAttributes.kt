/*
 * Mutable record of location, device and offline-signing details, with every value nullable.
 */
package com.dalvoza.androidsdk.dsmodels

data class DSOfflineAttributes(
    var gpsLatitude: Double?,
    var gpsLongitude: Double?,
    var deviceModel: String?,
    var deviceName: String?,
    var accountESignId: String?,
    var offlineSigningHash: String?
)
