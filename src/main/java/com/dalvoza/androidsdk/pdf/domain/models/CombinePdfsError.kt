/*
 * Relays a failed Result's error to the combine listener, which requires it to be a
 * DSMPDFException or the cast throws.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocCombineListener

internal suspend fun DSMPDFDoc.combinePdfsError(
    result: Result.OnError,
    listener: DSMPDFDocCombineListener
) {
    listener.onError(result.error as DSMPDFException)
}
