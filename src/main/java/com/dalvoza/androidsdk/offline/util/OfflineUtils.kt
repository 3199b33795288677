/*
 * Static helpers for the offline view: they size a text field to its annotation, render a drawable
 * resource to a bitmap, read status bar and action bar heights, and convert between inches,
 * millimetres, centimetres, dp and pixels from the display metrics. Each method reads only what it
 * is passed plus resources and display metrics, and the object holds no mutable state.
 */
package com.dalvoza.androidsdk.offline.util

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.util.TypedValue
import android.widget.EditText
import androidx.annotation.DrawableRes
import androidx.core.content.res.ResourcesCompat
import com.dalvoza.androidsdk.offline.ui.annotations.TextAnnotation

internal class OfflineUtils {

    internal companion object {

        private val TAG = OfflineUtils::class.java.simpleName

        const val TEXT_TAB_DEFAULT_MAX_CHARACTERS = 4000

        /**
         * Get MAX characters that can be added to the TextWidgetView that is backed by
         * Annotation and BaseTab
         */
        fun getMaxChars(annotation: TextAnnotation, editText: EditText): Int {

            // This method changes the edit text as a side effect, making it single line with a max
            // height equal to the annotation rect's height, yet it returns the 4000 constant
            // whatever that size is.
            val annotRect = annotation.annotationHolder.rect

            val annotationHeight = annotRect.height()

            editText.maxLines = 1

            // Set Max Height for this view
            editText.maxHeight = annotationHeight

            return TEXT_TAB_DEFAULT_MAX_CHARACTERS
        }

        /**
         * Vector to bitmap
         *
         * @param context reference
         * @param vectorID will fetch this vector id
         * @return Bitmap
         */
        fun vectorToBitmap(context: Context, @DrawableRes vectorID: Int): Bitmap? {
            // A drawable that cannot be loaded gives null; otherwise the bitmap takes the
            // drawable's intrinsic size and the bounds cover the whole canvas, so the drawing
            // fills it.
            return ResourcesCompat.getDrawable(context.resources, vectorID, null)?.let { drawable ->
                var bmp = Bitmap.createBitmap(
                    drawable.intrinsicWidth,
                    drawable.intrinsicHeight,
                    Bitmap.Config.ARGB_8888
                )
                bmp?.let {
                    val canvas = Canvas(it)
                    drawable.setBounds(0, 0, canvas.width, canvas.height)
                    drawable.draw(canvas)
                }
                bmp
            }
        }

        /**
         * Return the Max Chars allowed per line in EditText View
         */
        fun getMaxCharsPerLine(editText: EditText): Int {
            var maxChars = 0
            editText.layout?.let { layout ->
                for (i in layout.lineCount - 1 downTo 0) {
                    maxChars =
                        Math.max(maxChars, layout.getLineEnd(i) - layout.getLineStart(i))
                }
            }
            return maxChars
        }

        /**
         * Returns the StatusBar Height in pixels at runtime
         */
        fun getStatusBarHeightInPixels(context: Context): Int {
            var result: Int = 0
            // getIdentifier gives 0 when the platform has no such dimension, which leaves the
            // result at 0.
            val resourceId =
                context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                result = context.resources.getDimensionPixelSize(resourceId)
            }
            return result
        }

        /**
         * Return ActionBar Height in pixels at runtime
         */
        fun getActionBarHeight(activity: Activity?): Int {
            var actionBarHeight = 0
            val tv = TypedValue()
            // resolveAttribute returns false when the theme lacks the attribute, and takeIf drops
            // that case; a null activity or theme also leaves the height at 0.
            activity?.theme?.resolveAttribute(
                android.R.attr.actionBarSize,
                tv,
                true
            )?.takeIf { it }?.let {
                actionBarHeight = TypedValue.complexToDimensionPixelSize(
                    tv.data,
                    activity.resources.displayMetrics
                )
            }
            return actionBarHeight
        }

        /**
         * Return device width
         */
        fun getDeviceWidth(context: Context): Int {
            return context.resources.displayMetrics.widthPixels
        }

        /**
         * Converting inches to pixels
         */
        fun convertInchesToPixels(context: Context, inches: Float): Float {
            // densityDpi is dots per inch, so 2 inches at 320 dpi gives 640 pixels.
            return inches * context.resources.displayMetrics.densityDpi
        }

        /**
         * Converting mm to pixels
         */
        fun convertMMStoPixels(context: Context, mm: Float): Float {
            // One millimetre is 0.0393701 inch, so 10 mm at 160 dpi is 0.393701 inch, about 63
            // pixels.
            val inches = 0.0393701F
            return convertInchesToPixels(context, mm * inches)
        }

        /**
         * Converting cm to pixels
         */
        fun convertCMStoPixels(context: Context, cm: Float): Float {
            val inches = 0.393701F
            return convertInchesToPixels(context, cm * inches)
        }

        fun convertPixelsToDp(context: Context, px: Float): Float {
            val metrics = context.resources.displayMetrics
            val dpi = metrics.densityDpi
            // Divides by the density ratio against 160 dpi, so 480 px at 480 dpi gives 160 dp.
            return px / (dpi / 160f)
        }

        fun convertDpToPixels(context: Context, dp: Float): Float {
            val metrics = context.resources.displayMetrics
            return dp * metrics.density
        }
    }
}
