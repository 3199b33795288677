/*
 * Hands a failed export's error to the export listener.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocExportListener

internal suspend fun exportErrorOne(listener: DSMPDFDocExportListener, result: Result<Boolean>) {
    // Requires a Result.OnError whose error is a DSMPDFException, or a cast throws.
    listener.onError((result as Result.OnError).error as DSMPDFException)
}
