/*
 * A text annotation kind that adds nothing to TextAnnotation's behavior.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context

internal class TitleAnnotation(context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
