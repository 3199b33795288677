/*
 * Creates one-time request builders for the MSAL and root detection workers, tagged with each
 * worker's own tag. Each returns an unbuilt builder, so callers can add settings before the
 * worker's enqueue() builds it.
 */
package com.dalvoza.bridge.background

import androidx.work.OneTimeWorkRequest
import androidx.work.OneTimeWorkRequestBuilder

class WorkRequestFactory {
    /**
     * MSAL Client library initialization.
     */
    fun msalRequest(): OneTimeWorkRequest.Builder =
        OneTimeWorkRequestBuilder<MSALWorker>().addTag(MSALWorker.tag)

    fun rootDetectionRequest(): OneTimeWorkRequest.Builder =
        OneTimeWorkRequestBuilder<RootDetectionWorker>().addTag(RootDetectionWorker.tag)
}
