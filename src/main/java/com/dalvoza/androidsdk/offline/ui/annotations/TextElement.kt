/*
 * Writes a fixed string onto a PDF page by building a text widget for the holder's document, page,
 * rect and tab id, with constant font size. Each non-empty setText builds a new widget and
 * replaces the stored reference. getAnnotation returns the latest widget, or null if none was
 * built.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.text.TextUtils

import com.dalvoza.androidsdk.core.exceptions.DSMPDFException
import com.dalvoza.androidsdk.core.util.DSMLog
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidget
import com.dalvoza.androidsdk.pdf.domain.models.DSMPDFWidgetType
import com.dalvoza.androidsdk.pdf.ui.widgets.DSMPDFTextWidget

public class TextElement(public val context: Context, private val elementHolder: ElementHolder) {

    /**
     * Null until the first successful non-empty setText.
     */
    private var textAnnotation: DSMPDFTextWidget? = null

    fun setText(text: String) {
        // Empty text returns early, leaving any earlier widget reference unchanged.
        if (TextUtils.isEmpty(text)) {
            return
        }
        try {
            val page = elementHolder.pdfDoc.getPage(elementHolder.pageNum)
            page ?: throw DSOfflineSigningException("Page is null")

            textAnnotation =  DSMPDFWidget.Builder(elementHolder.pdfDoc)
                .setId(elementHolder.tabId)
                .setRect(elementHolder.rect)
                .setType(DSMPDFWidgetType.TEXT)
                .setPage(page)
                .build() as DSMPDFTextWidget

            // Every widget gets FONT_SIZE (6.0), whatever the element holder's size.
            textAnnotation?.fontSize = FONT_SIZE.toFloat()
            textAnnotation?.content = text

        } catch (exception: DSMPDFException) {
            // The DSOfflineSigningException thrown here is caught by the inner handler only if it
            // is a DSMPDFException. Otherwise it propagates carrying the original message.
            try {
                throw DSOfflineSigningException(exception.message)
            } catch (e: DSMPDFException) {
                DSMLog.e(TAG, e)
                throw DSOfflineSigningException(ERROR_TEXT_ELEMENT_SET_TEXT)
            }
        }
    }

    fun getAnnotation(): DSMPDFTextWidget? {
        return textAnnotation
    }

    companion object {
        public const val FONT_SIZE = 6.0
        public const val SCALE_FACTOR = 2.0
        public const val OFFSET = 4
        public const val ERROR_TEXT_ELEMENT_SET_TEXT = "Error setting text in the document"
        public val TAG: String = TextElement::class.java.simpleName
    }
}
