package com.dalvoza.androidsdk.pdf.domain.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFPage

/** Told when the viewer has drawn a page, or why it could not. */
interface DSMPDFRenderListener {
    fun onRendered(page: DSMPDFPage)

    fun onError(exception: DSMPDFException)
}
