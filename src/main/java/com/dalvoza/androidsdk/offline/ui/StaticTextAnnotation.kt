/*
 * Text painted into the page content through TextElement. setText stores the string for getValue,
 * then builds an ElementHolder from the holder's rectangle, document, page and optional tab
 * height.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context

/** @suppress */
internal open class StaticTextAnnotation(private val context: Context, annotationHolder: AnnotationHolder) :
    Annotation(
        context,
        annotationHolder,
    ) {

    private var text: String? = null
    override fun getValue(): String? {
        return text
    }

    fun setText(text: String) {
        this.text = text
        val elementHolder = ElementHolder(annotationHolder.rect, annotationHolder.pdfDoc, annotationHolder.pageNum)
        // When tabHeight is absent, the ElementHolder keeps its own value.
        annotationHolder.tabHeight?.let {
            elementHolder.tabHeight = it.toFloat()
        }
        TextElement(context, elementHolder).setText(text)
    }
}
