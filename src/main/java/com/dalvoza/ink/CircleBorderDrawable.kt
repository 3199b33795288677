/*
 * Draws an oval sized to the canvas clip bounds in two passes. First the fill paint fills the
 * whole area. Then the canvas is scaled inward by half the stroke width and the same oval is drawn
 * with the stroke paint, so the border lies inside the bounds. Both paints and the stroke width in
 * pixels are set once in init; only the matrix is recomputed on each draw.
 */
package com.dalvoza.ink

import android.content.Context
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.OvalShape
import android.graphics.drawable.shapes.Shape
import app.envelope.ViewUtils

/**
 * Draws a filled circle with a stroked-backed border.
 *
 * @param fillColor the fill's color.
 * @param strokeColor the stroke's color.
 * @param strokeWidthInDp the stroke's width, in dp.
 */
internal class CircleBorderDrawable(
    context: Context,
    fillColor: Int,
    strokeColor: Int,
    strokeWidthInDp: Float
) : ShapeDrawable() {

    private val fillPaint: Paint
    private val strokePaint: Paint
    private val strokeWidth: Float
    private val fitMatrix: Matrix

    init {
        // Starts from the drawable's own paint, so its flags are kept, and then replaces the
        // colour.
        fillPaint = Paint(this.getPaint())
        fillPaint.setColor(fillColor)

        // Copies the fill paint and switches it to outline-only with the stroke colour and width.
        strokePaint = Paint(fillPaint)
        strokePaint.setStyle(Paint.Style.STROKE)
        strokeWidth = ViewUtils.dpToPx(context, strokeWidthInDp)
        strokePaint.setStrokeWidth(strokeWidth)
        strokePaint.setColor(strokeColor)

        fitMatrix = Matrix()
        setShape(OvalShape())
    }

    override fun onDraw(shape: Shape, canvas: Canvas, paint: Paint) {
        val bounds = canvas.clipBounds
        // Right and bottom are used as the width and height, measured from the canvas origin.
        shape.resize(bounds.right.toFloat(), bounds.bottom.toFloat())
        shape.draw(canvas, fillPaint)

        // A stroke is centred on its path, so half of it would fall outside the bounds; mapping
        // onto a rect inset by half the width keeps it in. For 100×100 bounds and a 4px stroke the
        // target is 2..98, a scale of 0.96.
        fitMatrix.setRectToRect(
            RectF(
                0F,
                0F,
                bounds.right.toFloat(),
                bounds.bottom.toFloat()),
            RectF(
                strokeWidth/2,
                strokeWidth/2,
                bounds.right.toFloat() - strokeWidth/2,
                bounds.bottom.toFloat() - strokeWidth/2
            ),
            Matrix.ScaleToFit.FILL
        )
        // Concatenated only after the fill is drawn, so the inset affects just the border.
        canvas.concat(fitMatrix)
        shape.draw(canvas, strokePaint)
    }
}
