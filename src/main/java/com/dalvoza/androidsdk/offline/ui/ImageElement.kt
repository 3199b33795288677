/*
 * Draws a bitmap directly into a page of the holder's document, not as an annotation. It hands the
 * page to an ElementWriter, writes at most one image element placed from four values of the
 * holder's rectangle, then calls writer.i() and the document's M with the page. PDF errors are
 * logged and replaced by one fixed message.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.graphics.Bitmap

import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.pdftron.common.PDFNetException
import com.pdftron.pdf.ElementBuilder
import com.pdftron.pdf.ElementWriter
import com.pdftron.pdf.Image

class ImageElement(val context: Context, private val elementHolder: ElementHolder) {

    companion object {
        val TAG = ImageElement::class.java.simpleName
        const val ERROR_IMAGE_ELEMENT_SET_IMAGE = "Error setting image in the document"
    }

    fun setImage(image: Bitmap) {
        try {
            val builder = ElementBuilder()
            val writer = ElementWriter()
            val page = elementHolder.pdfDoc.o(elementHolder.pageNum)
            writer.c(page)
            // When Image.b yields null, nothing is written, but the writer and page steps below
            // still run.
            Image.b(elementHolder.pdfDoc, image)?.let { pdfImage ->
                val element = builder.c(
                    pdfImage, elementHolder.rect.g(), elementHolder.rect.j(), elementHolder.rect.f(),
                    elementHolder.rect.e()
                )
                writer.k(element)
            }
            writer.i()
            elementHolder.pdfDoc.M(page)
        } catch (e: PDFNetException) {
            DSMLog.e(TAG, e)
            throw DSOfflineSigningException(ERROR_IMAGE_ELEMENT_SET_IMAGE)
        }
    }
}
