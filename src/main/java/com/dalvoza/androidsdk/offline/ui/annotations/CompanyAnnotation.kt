/*
 * Company tabs reuse TextAnnotation unchanged, passing the context and holder straight through to
 * it.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import com.dalvoza.androidsdk.exceptions.DSOfflineSigningException

internal class CompanyAnnotation @Throws(DSOfflineSigningException::class) constructor(context: Context, annotationHolder: AnnotationHolder) : TextAnnotation(context, annotationHolder)
