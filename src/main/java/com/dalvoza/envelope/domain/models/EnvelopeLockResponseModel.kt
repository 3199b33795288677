package com.dalvoza.envelope.domain.models

import com.dalvoza.restapi.models.ErrorDetailsModel
import java.util.Date

/**
 * An envelope lock as the lock endpoints answer it.
 */
data class EnvelopeLockResponseModel(
    var errorDetails: ErrorDetailsModel? = null,
    var lockDurationInSeconds: Int = 0,
    var lockToken: String? = null,
    var lockType: String? = null,
    var lockedByApp: String? = null,
    var lockedUntilDateTime: Date? = null,
    var useScratchPad: Boolean = false
)
