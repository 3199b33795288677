/*
 * Builds a DSMPDFDoc from the Builder's fields and hands it to onComplete only if isValidPDF
 * passes, otherwise reports error 906.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener

internal suspend fun DSMPDFDoc.Builder.buildValidatePdf(listener: DSMPDFDocBuilderListener) {

    val pdfDoc = DSMPDFDoc(file, documentId, pdfPages, pdfDocRepository)
    // Assigned before the check, so pdfDoc stays set on the Builder even when the error path runs.
    this.pdfDoc = pdfDoc

    return if (!(this.pdfDoc as DSMPDFDoc).isValidPDF()) {
        listener.onError(
            DSMPDFException(
                "906",
                "Invalid PDF"
            )
        )
    } else {
        listener.onComplete(this.pdfDoc as DSMPDFDoc)
    }
}
