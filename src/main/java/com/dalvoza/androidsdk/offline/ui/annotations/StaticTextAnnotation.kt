/*
 * Keeps a fixed text as the annotation's value and writes it onto the page through a separate
 * TextElement. That element is built from the holder's rect, document, page, tab id and optional
 * tab height.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context

internal open class StaticTextAnnotation(
    private val context: Context,
    annotationHolder: AnnotationHolder
) : Annotation(context, annotationHolder) {
    private var text: String? = null

    override fun getValue(): String? {
        return text
    }

    /**
     * The text is stored even when it is empty, but TextElement.setText draws nothing for empty
     * text.
     */
    fun setText(text: String) {
        this.text = text

        val elementHolder = ElementHolder(
            annotationHolder.rect,
            annotationHolder.pdfDoc,
            annotationHolder.pageNum,
            annotationHolder.tabId
        )

        annotationHolder.tabHeight?.let { elementHolder.tabHeight = it.toFloat() }

        // The element is a local, so its widget reference is not kept by this annotation.
        val textElement = TextElement(context, elementHolder)
        textElement.setText(text)
    }
}
