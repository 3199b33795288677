/*
 * Bundles rectangle, document and page number; tabHeight is excluded from data-class equality.
 */
package com.dalvoza.androidsdk.offline.ui

import com.pdftron.pdf.PDFDoc
import com.pdftron.pdf.Rect

data class ElementHolder(val rect: Rect, val pdfDoc: PDFDoc, val pageNum: Int) {

    var tabHeight: Float = 0f
}
