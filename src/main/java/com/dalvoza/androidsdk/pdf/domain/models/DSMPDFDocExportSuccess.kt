/*
 * Logs a successful export, then reports its Boolean result to the listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

internal suspend fun exportSuccess(listener: DSMPDFDocExportListener, result: Result<Boolean>) {
    DSMLog.d(DSMPDFDoc.TAG, "File exported successfully")
    // The cast needs a Result.OnSuccess, and the log line runs before the cast either way.
    listener.onComplete((result as Result.OnSuccess).data)
}
