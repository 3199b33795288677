/*
 * Signature field drawn as an image. Until it is signed, it shows the required or optional
 * sign-here drawable. It counts as filled exactly when the inherited signed flag is set.
 */
package com.dalvoza.androidsdk.offline.ui

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.R
import com.dalvoza.androidsdk.offline.util.OfflineUtils

/** @suppress */
internal open class SignatureAnnotation(
    private val context: Context,
    annotationHolder: AnnotationHolder
) :
    ImageAnnotation(
        context,
        annotationHolder,
    ) {

    override val defaultImage: Bitmap?
        get() {
            val image =
                when {
                    annotationHolder.required -> R.drawable.signhere_required
                    else -> R.drawable.signhere_optional
                }
            // May be null if conversion fails; unlike the radio button, no exception is thrown
            // here.
            return OfflineUtils.vectorToBitmap(context, image)
        }

    override fun isFilled(): Boolean {
        return signed
    }
}
