package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/** Told whether a page or document was written to the output file. */
interface DSMPDFDocExportListener {
    fun onComplete(isExported: Boolean)

    fun onError(exception: DSMPDFException)
}
