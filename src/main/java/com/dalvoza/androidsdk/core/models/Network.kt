package com.dalvoza.androidsdk.core.models

/**
 * The active network as DSMNetworkUtils sees it: its type and subtype, whether it is available
 * and fast, and its link speeds in kbps (-1 when unknown).
 */
class Network(
    val type: String = "",
    val subType: String = "",
    val available: Boolean,
    fastConnection: Boolean,
    upSpeed: Int,
    downSpeed: Int
) {
    val isFastConnection: Boolean = fastConnection
    val upStreamLinkSpeedInKbps: Int = upSpeed
    val downStreamLinkSpeedInKbps: Int = downSpeed
}
