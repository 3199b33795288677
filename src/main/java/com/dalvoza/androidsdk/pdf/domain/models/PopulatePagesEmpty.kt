/*
 * Turns a successful Result holding pages into a new DSMPDFDoc stored on the Builder, or reports
 * error 903 when the page list is empty.
 */
package com.dalvoza.androidsdk.pdf.domain.models

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocBuilderListener
import com.dalvoza.androidsdk.pdf.domain.repository.PDFDocRepository

internal suspend fun DSMPDFDoc.Builder.populatePagesEmpty(
    result: Result.OnSuccess<List<DSMPDFPage>>,
    pdfDocRepository: PDFDocRepository,
    listener: DSMPDFDocBuilderListener
) {
    if (result.data.isNotEmpty()) {
        // toMutableList gives the Builder its own list, so later edits to pdfPages don't touch the
        // result's list.
        pdfPages = result.data.toMutableList()
        pdfDoc = DSMPDFDoc(file, documentId, pdfPages, pdfDocRepository)
        // Reports the document just assigned, built with the repository passed in rather than any
        // other.
        listener.onComplete(this.pdfDoc as DSMPDFDoc)
    } else {
        listener.onError(
            DSMPDFException(
                "903",
                "No pages in the document"
            )
        )
    }
}
