package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc

/** Told when DSMPDFDoc.Builder has built the document, or why it could not. */
interface DSMPDFDocBuilderListener {
    fun onComplete(pdfDoc: DSMPDFDoc)

    fun onError(exception: DSMPDFException)
}
