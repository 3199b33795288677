/*
 * A first-name field that reuses TextAnnotation behaviour with no changes.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context

class FirstNameAnnotation(context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
