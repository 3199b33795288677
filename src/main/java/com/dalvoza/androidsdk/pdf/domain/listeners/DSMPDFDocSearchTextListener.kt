package com.dalvoza.androidsdk.pdf.domain.listeners

import android.graphics.RectF
import com.dalvoza.androidsdk.core.exceptions.DSMPDFException

/**
 * Gets the places where a text was found: on one page as a list of rectangles, or in the whole
 * document as rectangles by page index.
 */
interface DSMPDFDocSearchTextListener {
    fun onComplete(results: List<RectF>)

    fun onComplete(results: Map<Int, List<RectF>>)

    fun onError(exception: DSMPDFException)
}
