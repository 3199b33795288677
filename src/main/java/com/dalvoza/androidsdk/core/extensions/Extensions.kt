package com.dalvoza.androidsdk.core.extensions

import android.content.Context
import kotlin.math.roundToInt

/** Unit conversions between dp and screen pixels, and null-safe sizes. */
object Extensions {

    /** The dp value in pixels of this screen; null counts as 0. */
    fun dpToPx(dp: Int?, context: Context): Int =
        ((dp ?: 0) * context.resources.displayMetrics.density).roundToInt()

    fun Int.dpToPx(context: Context): Int = dpToPx(this, context)

    /** The pixel value in dp of this screen; null counts as 0. */
    fun pxToDp(px: Int?, context: Context): Int =
        ((px ?: 0) / context.resources.displayMetrics.density).roundToInt()

    /** The size, or 0 when it is not set. */
    fun Int?.toValue(): Int = this ?: 0
}
