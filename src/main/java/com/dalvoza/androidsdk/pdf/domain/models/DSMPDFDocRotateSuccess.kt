/*
 * Reports a successful rotation's Boolean together with the output file passed in.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocRotateListener
import java.io.File

internal suspend fun rotateSuccess(listener: DSMPDFDocRotateListener, result: Result<Boolean>, outFile: File) {
    // outFile comes from the caller, not from result.
    listener.onComplete((result as Result.OnSuccess).data, outFile)
}
