/*
 * Custom view that hands its measuring, resizing, drawing and touch input to an injected
 * SignaturePad, which holds the stroke state. Each touch event goes through handleDownOrMove and
 * then handleUpOrCancel. When the pad allows smoothing, any pending updates are then drained.
 * Every change to the pad is followed by invalidate, so onDraw repaints from the pad.
 */
package com.dalvoza.signature.ui.view

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import dagger.hilt.android.AndroidEntryPoint
import app.drawing.SignaturePad
import javax.inject.Inject
import app.resources8.Styleables

@AndroidEntryPoint
class DrawPaletteView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_DrawPaletteView(context, attrs, defStyleAttr) {

    /**
     * Hilt injects this before the init block runs. The view keeps no drawing state of its own, so
     * every step goes through this pad.
     */
    @Inject
    lateinit var viewState: SignaturePad

    init {
        // Reads the aspect attribute, 1f when absent, into the pad's scale before calling
        // resetAll, so the reset sees the configured scale. The typed array is recycled right
        // after.
        context.obtainStyledAttributes(attrs, Styleables.DrawPaletteView).apply {
            viewState.scale = getFloat(Styleables.DrawPaletteView_aspect, 1f)
            viewState.resetAll()
        }.recycle()

        isFocusable = true
    }

    fun clearDrawing() {
        viewState.clear()
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        viewState.draw(canvas)
    }

    /**
     * Takes the spec sizes whatever the mode, so under wrap_content the view fills all the space
     * offered. The pad learns these bounds before the measured size is set.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val measureWidth = MeasureSpec.getSize(widthMeasureSpec)
        val measureHeight = MeasureSpec.getSize(heightMeasureSpec)
        viewState.initBounds(measureWidth.toFloat(), measureHeight.toFloat())
        setMeasuredDimension(measureWidth, measureHeight)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        viewState.resize(w, h)
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        // Masking drops the pointer-index bits, so ACTION_POINTER_DOWN and ACTION_POINTER_UP match
        // neither handler.
        val action = event.action and MotionEvent.ACTION_MASK
        // Order matters on ACTION_UP because it matches in both handlers: the final point goes to
        // onTouchMove first and to onTouchUp second.
        handleDownOrMove(action, event)
        handleUpOrCancel(action, event)
        if (viewState.canSmooth()) {
            processPendingUpdates()
        }
        // Always consumes the event, so the view keeps receiving the rest of the gesture.
        return true
    }

    private fun handleDownOrMove(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_DOWN -> {
                viewState.onTouchDown(event)
                // Stops scrolling parents from taking over the stroke. This is released again on
                // up or cancel.
                parent.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP -> {
                viewState.onTouchMove(event, width, height)
                invalidate()
            }
        }
    }

    private fun handleUpOrCancel(action: Int, event: MotionEvent) {
        when (action) {
            MotionEvent.ACTION_UP -> {
                viewState.onTouchUp(event)
                invalidate()
                parent.requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_CANCEL -> {
                // A cancelled gesture discards its state through reset instead of being finished
                // with onTouchUp.
                viewState.reset()
                parent.requestDisallowInterceptTouchEvent(false)
            }
        }
    }

    private fun processPendingUpdates() {
        // Runs one step at a time while canAdvance holds and requests a redraw after each step, so
        // the loop ends only when the pad reports nothing left.
        while (viewState.canAdvance()) {
            viewState.processPending(width, height)
            invalidate()
        }
    }
}
