/*
 * Builds the image that follows the finger while a recipient's field is dragged, in place of a
 * snapshot of the dragged view. At construction the tab type picks an icon, and for most types the
 * recipient color picks a theme that the vector icon is inflated with. The system then calls
 * onProvideShadowMetrics for the size and finger position, which use the given width and height or
 * 100 pixels each. After that, onDrawShadow paints the drawable, and the companion functions
 * derive the width and height from a tab and a drag scale.
 */
package com.dalvoza.ink.sending.tagging

import android.content.Context
import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dalvoza.bizobj.Tab

/**
 * This drag shadow builder removes the default behavior
 * of generating a shadow from the view that is selected.
 * custom drawable is shown for drag event of recipients
 * @param view The view which is being dragged
 * @param tabType The type of the drag view
 * @param tabColor The recipient color used to tint the drag view
 * @param width The width of the drag view
 * @param height the height of the drag view
 */
class SendingDragShadowBuilder(view: View,
                               tabType: Tab.Type,
                               tabColor : Int,
                               private var width: Int?,
                               private var height: Int?) : View.DragShadowBuilder(view) {
    companion object {
        /**
         * Pixel offsets added to the touch point, so that the finger lies outside the shadow and
         * the shadow stays visible beside it.
         */
        const val LANDSCAPE_WIDTH_OFFSET = 200
        const val LANDSCAPE_HEIGHT_OFFSET = 100
        const val PORTRAIT_HEIGHT_OFFSET = 250

        /**
         * Get field's shadow height for dragging operation.
         *
         * @param context
         * @param dragScale
         * @param tab
         * @return Tab height in the given context, or null if there is no drag scale.
         */
        @JvmStatic
        fun getTabShadowHeight(context: Context, dragScale: Float?, tab: Tab): Int? {
            // Computes dragScale * (tab.height / 72 * densityDpi) and truncates the result to Int.
            // For example, height 144 at 320 dpi with scale 0.5 gives 2 * 320 * 0.5 = 320 pixels.
            return if(dragScale != null) {
                val metrics = context.resources.displayMetrics
                (dragScale * (tab.height / 72 * metrics.densityDpi)).toInt()
            } else {
                // A null passed on as the constructor height becomes 100 pixels in
                // onProvideShadowMetrics.
                null
            }
        }

        /**
         * Get field's shadow width for dragging operation.
         *
         * @param context
         * @param dragScale
         * @param tab
         * @return Tab width in the given context, or null if there is no drag scale.
         */
        @JvmStatic
        fun getTabShadowWidth(context: Context, dragScale: Float?, tab: Tab): Int? {
            // Uses the same formula as the height, with tab.width, and null likewise becomes 100
            // pixels when passed as the constructor width.
            return if(dragScale != null) {
                val metrics = context.resources.displayMetrics
                (dragScale * (tab.width / 72 * metrics.densityDpi)).toInt()
            } else {
                null
            }
        }
    }

    /**
     * Declared above init so that its null initializer runs first. Kotlin runs initializers and
     * init blocks in source order, so moving this below init would wipe out the chosen drawable.
     * Null means nothing is drawn.
     */
    private var shadow: Drawable? = null

    /**
     * The tabType parameter receives the recipient color from init. Each branch compares it with
     * one resolved avatar_bg color, and the first match picks the matching DragColor style; any
     * other color uses DragColorOne. A null view context returns null before anything is inflated.
     */
    private fun getDrawableWithSelectedTabColor(drawable : Int, tabType : Int): Drawable? {
        val themeWrapper : ContextThemeWrapper = view.context?.let {
            when(tabType) {
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_1) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorOne)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_2) -> {
                    ContextThemeWrapper(view.context, com.dalvoza.ink.R.style.DragColorTwo)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_3) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorThree)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_4) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorFour)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_5) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorFive)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_6) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorSix)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_7) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorSeven)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_8) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorEight)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_9) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorNine)
                }
                ContextCompat.getColor(it, com.dalvoza.ink.R.color.avatar_bg_10) -> {
                    ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorTen)
                }
                else -> ContextThemeWrapper(view.context,com.dalvoza.ink.R.style.DragColorOne)
            }
        } ?: return null
        // Inflates the vector against the chosen theme, so the theme attributes it refers to
        // resolve to that DragColor style.
        return VectorDrawableCompat.create(view.context.resources, drawable, themeWrapper.theme)
    }

    init {
        // Signature types share the signature icon and initials types the initials icon. Name,
        // date, company, title, text and email types use the text icon, and unlisted types fall
        // back to the signature icon.
        shadow = when (tabType) {
            Tab.Type.Signature -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_signature_field, tabColor)
            Tab.Type.SignHere -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_signature_field, tabColor)
            Tab.Type.Initials -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_initial_field, tabColor)
            Tab.Type.InitialHere -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_initial_field, tabColor)
            Tab.Type.Name -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.DateSigned -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.Company -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.Title -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.Text -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            // Checkbox and radio group icons are loaded without the recipient color theme.
            Tab.Type.Checkbox -> ContextCompat.getDrawable(view.context, com.dalvoza.ink.R.drawable.ic_checkbox_field)
            Tab.Type.RadioGroup -> ContextCompat.getDrawable(view.context, com.dalvoza.ink.R.drawable.ic_radio_new_sending)
            Tab.Type.FirstName -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.LastName -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.EmailAddress -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            Tab.Type.FullName -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_text_field, tabColor)
            else -> getDrawableWithSelectedTabColor(com.dalvoza.ink.R.drawable.ic_signature_field, tabColor)
        }
    }

    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        val width = width ?: 100
        val height = height ?: 100

        shadow?.setBounds(0, 0, width, height)
        // Indexed assignment calls Point.set(width, height), so the shadow size matches the
        // drawable bounds set just above.
        size[width] = height

        // Touch is the finger's position in shadow coordinates. For a 100 by 100 shadow it is (50,
        // 300) in portrait and (250, 150) in landscape. The shadow therefore appears above the
        // finger, or above and to the left of it.
        if (view.context.resources.configuration.orientation ==
                Configuration.ORIENTATION_LANDSCAPE) {
            touch[width / 2 + LANDSCAPE_WIDTH_OFFSET] = height / 2 + LANDSCAPE_HEIGHT_OFFSET
        } else {
            touch[width / 2] = height / 2 + PORTRAIT_HEIGHT_OFFSET
        }
    }

    override fun onDrawShadow(canvas: Canvas) {
        // Draws nothing if no drawable was produced.
        shadow?.draw(canvas)
    }
}
