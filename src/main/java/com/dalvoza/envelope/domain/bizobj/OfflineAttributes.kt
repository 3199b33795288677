package com.dalvoza.envelope.domain.bizobj

/**
 * Class for containing offline signing attributes.
 */
data class OfflineAttributes(
    var gpsLongitude: Double = 0.0,
    var gpsLatitude: Double = 0.0,
    var deviceModel: String? = null,
    var deviceName: String? = null,
    var accountEsignId: String? = null,
    var offlineSigningHash: String? = null
)
