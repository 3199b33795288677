package com.dalvoza.androidsdk.offline.ui

import android.annotation.SuppressLint
import android.content.Context

/**
 * Class used to represent a company PDF annotation.
 */
@SuppressLint("ViewConstructor")
internal class CompanyAnnotation(
    context: Context,
    annotationHolder: AnnotationHolder
) : TextAnnotation(context, annotationHolder)
