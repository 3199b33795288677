/*
 * Date-signed tabs behave as plain TextAnnotation instances, and this class also keeps the context
 * as a private property.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException

internal class DateSignedAnnotation @Throws(DSOfflineSigningException::class) constructor(private val context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
