package com.dalvoza.envelope.domain.models

/**
 * Body of the envelope lock requests (create, update).
 */
data class EnvelopeLockRequestModel(
    var lockDurationInSeconds: String? = null,
    var lockType: String? = null,
    var lockedByApp: String? = null,
    var templatePassword: String? = null,
    var useScratchPad: String? = null
)
