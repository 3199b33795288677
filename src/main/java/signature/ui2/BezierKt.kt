/*
 * Draws a cubic Bezier stroke from four consecutive points as dots, one per unit of control
 * polygon length, easing stroke width between two values; also measures point distance and speed.
 */
package signature.ui2

import android.graphics.Canvas
import android.graphics.Paint
import signature.model.BezierCurve
import signature.model.CurvePoint
import kotlin.math.sqrt

/**
 * Needs i + 3 within points, else the index throws.
 */
internal fun curveAt(points: ArrayList<CurvePoint>, i: Int) = BezierCurve(points[i], points[i + 1], points[i + 2], points[i + 3])

internal fun BezierCurve.drawCurve(canvas: Canvas, paint: Paint, lastWidth: Float, newWidth: Float) {
  val widthDelta = newWidth - lastWidth
  // Dot count is the control polygon length truncated: legs of 3, 4 and 5.9 sum to 12.9, giving 12
  // dots; under 1 draws none.
  val segments = estimateSegments()
  for (i in 0 until segments) {
    // t runs from 0 up to (segments - 1) / segments, so the end point itself is never plotted.
    val t = (i.toFloat()) / segments.toFloat()
    val tt = square(t)
    val ttt = cube(t)

    val u = 1.0f - t
    val uu = square(u)
    val uuu = cube(u)

    var x = uuu * startPoint.x
    x += 3 * uu * t * control1.x
    x += 3 * u * tt * control2.x
    x += ttt * endPoint.x

    var y = uuu * startPoint.y
    y += 3 * uu * t * control1.y
    y += 3 * u * tt * control2.y
    y += ttt * endPoint.y

    paint.color = color
    paint.strokeWidth = ((ttt * widthDelta) + lastWidth)
    canvas.drawPoint(x, y, paint)
  }
}

private fun cube(x: Float) = x * x * x

internal fun CurvePoint.distance(start: CurvePoint): Float {
  val dx = x - start.x
  val dy = y - start.y
  return sqrt(square(dx) + square(dy))
}

private fun square(x: Float) = x * x

internal fun CurvePoint.speed(start: CurvePoint): Float {
  // Avoid dividing by zero when both points share a timestamp
  val dt = when (time == start.time) {
    true -> 1L
    false -> time - start.time
  }
  return distance(start) / dt
}

private fun BezierCurve.estimateSegments(): Int = (
  startPoint.distance(control1) +
    control1.distance(control2) +
    control2.distance(endPoint)
  ).toInt()
