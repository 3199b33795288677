/*
 * Draws a filled rectangle overlay whose color and opacity come from setColor and setOpacity.
 * setRect stores the bounds anchored at the origin. onMeasure passes them, with the zoom scale, to
 * UIUtils.getRect and requests a redraw. onDraw paints the rect once both rect and paint exist,
 * then marks the view invalidated.
 */
package com.dalvoza.androidsdk.pdf.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import com.dalvoza.androidsdk.pdf.domain.utils.UIUtils

@SuppressLint("StaticFieldLeak")
internal class PDFHighlightWidgetView : View {

    var rect: Rect? = null
    private var zoomScale = 1.0f
    private var opacity: Float? = null
    private var color: Int? = null
    var paint: Paint? = null
    /**
     * Set to true after a draw that paints the rect; this class never resets it.
     */
    var invalidated = false
    var originalRect = Rect()



    constructor(context: Context) : super(context) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        initView()
    }

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        initView()
    }

    private var uiUtils = UIUtils()
    /**
     * Called from every constructor, so paint is non-null once construction finishes; clearing the
     * will-not-draw flag lets onDraw be called.
     */
    fun initView() {
        // create paint
        paint = Paint()
        paint!!.style = Paint.Style.FILL
        // setup layout
        setWillNotDraw(false)
    }

    fun isRectSame(oldRect: Rect): Boolean {
        return oldRect.right == this.originalRect.right && oldRect.bottom == this.originalRect.bottom
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (rect != null && paint != null) {
            canvas.drawRect(rect!!, paint!!)
            invalidated = true
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        uiUtils.getRect(context, originalRect, rect, zoomScale)
        invalidate()
    }



    fun setColor(color: Int) {
        this.color = color
        if (paint != null) {
            paint!!.color = color
        }
    }

    fun setOpacity(opacity: Float) {
        this.opacity = opacity
        if (paint != null) {
            paint!!.xfermode = PorterDuffXfermode(PorterDuff.Mode.MULTIPLY)
        }
        if (paint != null) {
            // Opacity maps to an alpha value, so 0.5 gives 127 after truncation; values outside 0
            // to 1 are not clamped before the call.
            paint!!.alpha = (255 * opacity).toInt()
        }
    }

    fun setRect(rect: Rect, zoomScale: Float = 1.0f) {
        this.zoomScale = zoomScale
        val w = rect.right
        val h = rect.bottom
        this.rect = Rect(0, 0, w, h)
        originalRect[0, 0, w] = h
    }
}
