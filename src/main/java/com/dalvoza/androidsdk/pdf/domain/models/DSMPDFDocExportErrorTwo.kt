/*
 * Passes a failed export's error on to the listener's onError.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

internal suspend fun exportErrorTwo(listener: DSMPDFDocExportListener, result: Result<Boolean>) {
    // Both casts assume an OnError result carrying a DSMPDFException, and any other input throws.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
