/*
 * An image annotation whose placeholder is a sign-here vector, required or optional per the
 * holder. It counts as filled only once the inherited signed flag is true.
 */
package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap

import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.ui.R

internal open class SignatureAnnotation(
    private val context: Context,
    annotationHolder: AnnotationHolder
) : ImageAnnotation(context, annotationHolder) {

    /**
     * The converted bitmap is returned as is, including null when vectorToBitmap yields none.
     */
    override fun getDefaultImage(): Bitmap? {
        val vectorId =
            if (annotationHolder.required) R.drawable.signhere_required else R.drawable.signhere_optional
        return OfflineUtils.vectorToBitmap(context, vectorId)
    }

    override val isFilled: Boolean get() {
        return signed
    }
}
