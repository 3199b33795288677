/*
 * Image view that keeps an origin-anchored copy of its assigned bounds; isRectSame reports whether
 * another rect has the same right and bottom edges.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView

internal class PDFImageWidgetView : AppCompatImageView {


    private var rect: Rect? = null
    private var originalRect = Rect()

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

    /**
     * Only right and bottom are kept, so a rect (5, 5, 40, 30) is stored as (0, 0, 40, 30).
     */
    fun setRect(rect: Rect) {
        val w = rect.right
        val h = rect.bottom
        this.rect = Rect(0, 0, w, h)
        originalRect[0, 0, w] = h
    }


}
