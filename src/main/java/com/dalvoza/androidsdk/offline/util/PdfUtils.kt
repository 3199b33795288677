/*
 * Finds occurrences of an anchor string in a PDF document and reports their rectangles to an
 * AnchorTabsListener. The document is locked around the searchText call and unlocked in finally,
 * even if the call throws. Results arrive through callbacks that fill one shared list and pass it
 * to the listener.
 */
package com.dalvoza.androidsdk.offline.util

import android.graphics.Rect
import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.offline.listeners.AnchorTabsListener
import com.dalvoza.androidsdk.pdf.domain.listeners.DSMPDFDocSearchTextListener
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc

object PdfUtils {

    @Throws(DSMPDFException::class)
    fun getAnchorTabRects(
        pdfDoc: DSMPDFDoc,
        anchorString: String,
        listener: AnchorTabsListener,
        hideTabsIfAnchorNotFound: Boolean?
    ) {
        pdfDoc.lock()
        val anchorRectF = mutableListOf<AnchorTabRect>()
        try {
        pdfDoc.searchText(
            anchorString,
            object : DSMPDFDocSearchTextListener {
                // This completion overload passes on the shared list without adding the results it
                // receives.
                override fun onComplete(results: List<RectF>) {
                    listener.onComplete(anchorRectF)
                }

                override fun onError(exception: DSMPDFException) {
                    listener.onError(exception)
                }

                override fun onComplete(results: Map<Int, List<RectF>>) {
                    for ((pageNo, rectFList) in results) {
                        val pdfPage = pdfDoc.getPage(pageNo)
                        for (rectF in rectFList) {
                            // Float bounds are truncated to whole pixels, and page numbers become
                            // one-based, so page index 0 is reported as page 1 with that page's
                            // height. Matches on a page for which getPage returns null are
                            // dropped.
                            val rect = Rect(
                                rectF.left.toInt(), rectF.top.toInt(),
                                rectF.right.toInt(), rectF.bottom.toInt()
                            )
                            pdfPage?.run { anchorRectF.add(AnchorTabRect(rect, pageNo + 1, pdfPage.pageHeight.toFloat())) }
                        }
                    }
                    listener.onComplete(anchorRectF)
                }
            }
        )
        } finally {
            pdfDoc.unlock()
        }
    }

    data class AnchorTabRect(val rect: Rect, val pageNumber: Int, val pageHeight: Float)
}
