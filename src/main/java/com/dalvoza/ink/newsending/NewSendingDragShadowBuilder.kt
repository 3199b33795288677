/*
 * Builds the drag shadow for a field being dragged: a vector icon chosen by tab type, themed by
 * matching the given color to a drag style, and sized to the given width and height. The
 * constructor builds the drawable once. The framework then calls onProvideShadowMetrics, which
 * sets the drawable's bounds and the touch point, before onDrawShadow paints it. The touch point
 * is moved off the shadow's center by fixed offsets that differ by orientation.
 */
package com.dalvoza.ink.newsending

import android.content.res.Configuration
import android.graphics.Canvas
import android.graphics.Point
import android.graphics.drawable.Drawable
import android.view.ContextThemeWrapper
import android.view.View
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import com.dalvoza.bizobj.Tab
import com.dalvoza.ink.R

/**
 * width and height may each be null, and each falls back to 100 on its own.
 */
class NewSendingDragShadowBuilder(view: View, tabType: Tab.Type, color: Int, width: Int?, height: Int?) : View.DragShadowBuilder(view) {
    private var shadow: Drawable?
    private var width: Int?
    private var height: Int?

    init {

        // The checkbox icon is used as is; all other field icons are tinted with the selected tab color
        shadow = when (tabType) {
            Tab.Type.Signature -> getDrawableWithSelectedTabColor(R.drawable.ic_signature_field, color)
            Tab.Type.Initials -> getDrawableWithSelectedTabColor(R.drawable.ic_initial_field, color)
            Tab.Type.Name, Tab.Type.DateSigned, Tab.Type.Company, Tab.Type.Title, Tab.Type.Text -> getDrawableWithSelectedTabColor(R.drawable.ic_text_field, color)
            Tab.Type.Checkbox -> view.context.getDrawable(R.drawable.ic_checkbox_field)
            else -> getDrawableWithSelectedTabColor(R.drawable.ic_signature_field, color)
        }

        this.width = width
        this.height = height
    }

    /**
     * Compares color with each resolved avatar background color in order; the first match picks
     * its drag style, and an unmatched color falls back to the first style. The vector is then
     * built with that style's theme. Null is returned only when the view has no context.
     */
    private fun getDrawableWithSelectedTabColor(shadowId: Int, color: Int): Drawable? {
        view.context?.let{
            val ctw: ContextThemeWrapper = when(color){
                ContextCompat.getColor(it, R.color.avatar_bg_1) -> ContextThemeWrapper(view.context, R.style.DragColorOne)
                ContextCompat.getColor(it, R.color.avatar_bg_2) -> ContextThemeWrapper(view.context, R.style.DragColorTwo)
                ContextCompat.getColor(it, R.color.avatar_bg_3) -> ContextThemeWrapper(view.context, R.style.DragColorThree)
                ContextCompat.getColor(it, R.color.avatar_bg_4) -> ContextThemeWrapper(view.context, R.style.DragColorFour)
                ContextCompat.getColor(it, R.color.avatar_bg_5) -> ContextThemeWrapper(view.context, R.style.DragColorFive)
                ContextCompat.getColor(it, R.color.avatar_bg_6) -> ContextThemeWrapper(view.context, R.style.DragColorSix)
                ContextCompat.getColor(it, R.color.avatar_bg_7) -> ContextThemeWrapper(view.context, R.style.DragColorSeven)
                ContextCompat.getColor(it, R.color.avatar_bg_8) -> ContextThemeWrapper(view.context, R.style.DragColorEight)
                ContextCompat.getColor(it, R.color.avatar_bg_9) -> ContextThemeWrapper(view.context, R.style.DragColorNine)
                ContextCompat.getColor(it, R.color.avatar_bg_10) -> ContextThemeWrapper(view.context, R.style.DragColorTen)
                else -> ContextThemeWrapper(view.context, R.style.DragColorOne)
            }
            return VectorDrawableCompat.create(view.context.resources, shadowId, ctw.theme)
        }
        return null
    }

    override fun onDrawShadow(canvas: Canvas) {
        shadow?.draw(canvas)
    }

    /**
     * Bounds must be set here because a drawable draws only into its bounds, which start empty, so
     * onDrawShadow would show nothing without them.
     */
    override fun onProvideShadowMetrics(size: Point, touch: Point) {
        val shadowWidth = width ?: 100
        val shadowHeight = height ?: 100
        shadow?.setBounds(0, 0, shadowWidth, shadowHeight)
        size.set(shadowWidth, shadowHeight)
        if (view.context.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // With the default 100 by 100 shadow, landscape gives a touch point of (250, 150),
            // past the shadow's right and bottom edges, so the shadow sits up and left of the
            // finger. Portrait gives (50, 300), so the shadow is centered over the finger and
            // lifted above it.
            touch.set(shadowWidth / 2 + LANDSCAPE_WIDTH_OFFSET, shadowHeight / 2 + LANDSCAPE_HEIGHT_OFFSET)
        } else {
            touch.set(shadowWidth / 2, shadowHeight / 2 + PORTRAIT_HEIGHT_OFFSET)
        }
    }

    /**
     * Offsets are in pixels and are added to the shadow's center to form the touch point.
     */
    companion object {
        const val PORTRAIT_HEIGHT_OFFSET = 250

        const val LANDSCAPE_WIDTH_OFFSET = 200

        const val LANDSCAPE_HEIGHT_OFFSET = 100
    }
}
