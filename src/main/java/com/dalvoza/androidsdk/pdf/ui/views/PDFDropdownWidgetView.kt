/*
 * Spinner that records a zoom scale and an origin-anchored copy of its bounds, which isRectSame
 * uses to tell whether a new rect changes the size.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatSpinner

internal class PDFDropdownWidgetView : AppCompatSpinner {
    var font: Double?=null
    private var rect: Rect? = null
    private var originalRect = Rect()
    var zoomScale = 1.0f
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    fun isRectSame(oldRect: Rect): Boolean {
        return oldRect.right == this.originalRect.right && oldRect.bottom == this.originalRect.bottom
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
    }

    fun setRect(rect: Rect, zoomScale: Float) {
        this.zoomScale = zoomScale
        val w = rect.right
        val h = rect.bottom
        this.rect = Rect(0, 0, w, h)
        // The indexed set calls Rect.set(0, 0, w, h), so a rect (10, 20, 110, 70) is stored as (0,
        // 0, 110, 70), and isRectSame then matches only right 110 and bottom 70.
        originalRect[0, 0, w] = h
    }
}
