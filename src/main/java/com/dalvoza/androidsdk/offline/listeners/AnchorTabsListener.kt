package com.dalvoza.androidsdk.offline.listeners

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.offline.util.PdfUtils

/** Gets where a document's anchor strings were found, or why the search failed. */
interface AnchorTabsListener {
    fun onComplete(anchorTabRects: List<PdfUtils.AnchorTabRect>)

    fun onError(exception: DSMPDFException)
}
