/*
 * Reuses TextAnnotation unchanged for email fields, declaring no members of its own.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context

internal class EmailAddressAnnotation(context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
