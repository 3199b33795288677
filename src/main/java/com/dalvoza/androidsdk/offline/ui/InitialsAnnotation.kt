/*
 * An initials field built on ImageAnnotation. Its default picture is a vector drawable chosen by
 * whether the holder marks the field required.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.graphics.Bitmap

import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.offline.util.OfflineUtils

class InitialsAnnotation(private val context: Context, annotationHolder: AnnotationHolder) :
    ImageAnnotation(context, annotationHolder) {

    override fun getDefaultImage(): Bitmap? {
        return OfflineUtils.vectorToBitmap(
            context,
            if (annotationHolder.required) R.drawable.initials_required else R.drawable.initials_optional
        )
    }

    /**
     * Same check as the inherited one: filled only after a caller sets signed.
     */
    override fun isFilled(): Boolean {
        return signed
    }
}
