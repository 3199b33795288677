/*
 * Forwards a failed Result to the builder listener; its error must be a DSMPDFException or the
 * cast throws ClassCastException.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

internal suspend fun DSMPDFDoc.Builder.populatePagesError(
    listener: DSMPDFDocBuilderListener,
    result: Result.OnError
) {
    return listener.onError(
        result.error as DSMPDFException
    )
}
