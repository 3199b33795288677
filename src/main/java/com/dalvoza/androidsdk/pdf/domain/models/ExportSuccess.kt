package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

internal suspend fun DSMPDFDoc.exportSuccess(
    result: Result.OnSuccess<Boolean>,
    listener: DSMPDFDocExportListener
) {
    // A false result reaches onComplete too; only a true one is logged as added.
    listener.onComplete(result.data)
    if (result.data) {
        DSMLog.d(DSMPDFDoc.TAG, "Page added to the document successfully")
    }
}
