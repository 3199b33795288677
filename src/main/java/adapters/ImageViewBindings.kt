@file:JvmName("ImageViewBindings")

package adapters

import android.graphics.drawable.Drawable
import android.widget.ImageView

/**
 * Binding adapter of the toolbar bindings: shows the drawable on the image view, or clears it when
 * the drawable is null.
 */
fun loadImage(view: ImageView, drawable: Drawable?) {
    view.setImageDrawable(drawable)
}
