/*
 * Behaves exactly as TextAnnotation for first-name fields, adding no members.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context

internal class FirstNameAnnotation(context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
