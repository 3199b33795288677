package com.dalvoza.androidsdk.offline.ui

import android.annotation.SuppressLint
import android.content.Context

/**
 * Class used to represent a date signed PDF annotation.
 */
@SuppressLint("ViewConstructor")
internal class DateSignedAnnotation(
    context: Context,
    annotationHolder: AnnotationHolder
) : TextAnnotation(context, annotationHolder) {
    /**
     * Kept as a private property so the context stays reachable after construction.
     */
    private val context = context
}
