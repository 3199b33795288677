package com.dalvoza.androidsdk.offline.ui

import android.content.Context

/** @suppress */
internal class LastNameAnnotation(context: Context, annotationHolder: AnnotationHolder) :
    TextAnnotation(context, annotationHolder)
