/*
 * Passes the combine result's Boolean to onComplete before logging success, so the debug message
 * appears even when that Boolean is false.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

internal suspend fun DSMPDFDoc.combineSuccess(
    result: Result.OnSuccess<Boolean>,
    listener: DSMPDFDocCombineListener
) {
    val isAdded: Boolean = result.data
    listener.onComplete(isAdded)
    DSMLog.d(DSMPDFDoc.TAG, "Document combined successfully")
}
