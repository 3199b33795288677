package com.dalvoza.androidsdk.offline.ui.annotations

import android.content.Context
import android.graphics.Bitmap
import com.dalvoza.androidsdk.offline.util.OfflineUtils
import com.dalvoza.androidsdk.ui.R

/**
 * This is a initial annotation
 * It extends ImageAnnotation class
 * It handles all the operations such as getting value, setting error/focused state borders
 * on image and rendering it on to PDF view
 * This is just a way of identifying Image and Initials are different annotations
 * @param context the context of the app
 * @param annotationHolder to initiate the parent class
 */
internal class InitialsAnnotation(private val context: Context, annotationHolder: AnnotationHolder) :
    ImageAnnotation(context, annotationHolder) {

    /**
     * The drawable depends on annotationHolder.required. Whatever vectorToBitmap returns, null
     * included, is passed back unchanged.
     */
    override fun getDefaultImage(): Bitmap? {
        // Render the initials required / optional annotation state.
        return OfflineUtils.vectorToBitmap(
            context,
            if (annotationHolder.required) R.drawable.initials_required else R.drawable.initials_optional
        )
    }

    /**
     * Same rule as the parent: only the signed flag decides, not the image.
     */
    override val isFilled: Boolean get() {
        return signed
    }
}
