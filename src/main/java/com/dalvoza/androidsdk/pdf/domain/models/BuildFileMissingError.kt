/*
 * Reports a missing file to the builder listener as a DSMPDFException coded 905; the Builder's
 * state is left untouched.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

internal suspend fun DSMPDFDoc.Builder.buildFileMissingError(listener: DSMPDFDocBuilderListener) {
    return listener.onError(
        DSMPDFException(
            "905",
            "File does not exist"
        )
    )
}
