/*
 * Writes one piece of text into a PDF page with PDFTron's ElementBuilder and ElementWriter. The
 * writer is pointed at the page, then receives a builder element made from the document font and
 * FONT_SIZE, the text element with its placement values, and a final builder element before it is
 * finished. Any PDFNetException is logged and replaced by DSOfflineSigningException.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.text.TextUtils
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.Element
import com.pdftron.pdf.ElementBuilder
import com.pdftron.pdf.ElementWriter
import com.pdftron.pdf.Font

internal class TextElement(val context: Context, private val elementHolder: ElementHolder) {
    fun setText(text: String) {
        // Empty text adds nothing to the page.
        if (TextUtils.isEmpty(text)) {
            return
        }
        try {
            val builder = ElementBuilder()
            val writer = ElementWriter()
            writer.c(elementHolder.pdfDoc.o(elementHolder.pageNum))
            writer.j(builder.e(Font.d(elementHolder.pdfDoc, 0), FONT_SIZE))
            val element: Element = builder.h(text)
            // With a tabHeight of 20, the last two arguments are rect.g() + 4 and rect.j() + 16,
            // because OFFSET is added to the first and subtracted from the second.
            element.i(
                SCALE_FACTOR,
                0.0,
                0.0,
                SCALE_FACTOR,
                elementHolder.rect.g() + OFFSET,
                elementHolder.rect.j() + elementHolder.tabHeight - OFFSET
            )
            writer.j(element)
            writer.j(builder.f())
            writer.i()
        } catch (e: PDFNetException) {
            DSMLog.e(TAG, e)
            // The caller gets only the fixed message; the original exception is kept only in the
            // log.
            throw DSOfflineSigningException(ERROR_TEXT_ELEMENT_SET_TEXT)
        }
    }

    companion object {
        const val FONT_SIZE: Double = 6.0
        const val SCALE_FACTOR: Double = 2.0
        const val OFFSET: Int = 4
        const val ERROR_TEXT_ELEMENT_SET_TEXT = "Error setting text in the document"
        val TAG: String = TextElement::class.java.simpleName
    }
}
