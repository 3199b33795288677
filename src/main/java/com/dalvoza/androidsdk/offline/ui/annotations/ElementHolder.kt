/*
 * Carries the rect, document, page and tab id an ImageElement draws from.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.graphics.Rect
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFDoc

data class ElementHolder (val rect: Rect, val pdfDoc: DSMPDFDoc, val pageNum: Int, val tabId: String) {
    var tabHeight = 0.0f
}
