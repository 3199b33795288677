package com.dalvoza.androidsdk.ui.views

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint

/**
 * A cubic Bezier segment of a drawn signature through four touch points, drawn as dots whose
 * width runs from the start width to the end width.
 */
class Bezier(
    private val startPoint: Point,
    private val controlPoint1: Point,
    private val controlPoint2: Point,
    private val endPoint: Point
) {
    private var color: Int = Color.BLACK

    fun setColor(color: Int) {
        this.color = color
    }

    /** The length of the control polygon, which bounds the curve's length. */
    private fun length(): Int = (startPoint.distanceTo(controlPoint1) +
        controlPoint1.distanceTo(controlPoint2) + controlPoint2.distanceTo(endPoint)).toInt()

    fun draw(canvas: Canvas, paint: Paint, startWidth: Float, endWidth: Float) {
        val steps = length()
        val originalWidth = paint.strokeWidth
        paint.color = color
        for (i in 0 until steps) {
            val t = i.toFloat() / steps
            val u = 1 - t
            val x = startPoint.x * u * u * u + controlPoint1.x * 3 * u * u * t +
                controlPoint2.x * 3 * u * t * t + endPoint.x * t * t * t
            val y = startPoint.y * u * u * u + controlPoint1.y * 3 * u * u * t +
                controlPoint2.y * 3 * u * t * t + endPoint.y * t * t * t
            paint.strokeWidth = startWidth + t * (endWidth - startWidth)
            canvas.drawPoint(x, y, paint)
        }
        paint.strokeWidth = originalWidth
    }
}
