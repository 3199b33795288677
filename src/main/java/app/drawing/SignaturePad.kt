/*
 * Turns touch events into smoothed pen strokes drawn onto an offscreen bitmap, and tracks the
 * bounding box of what was drawn. Touch moves append points. Once four unconsumed points exist,
 * one curve segment is built, its width is derived from point speed, and it is drawn onto the
 * shared canvas. The canvas and bounds must exist before touches arrive, so call resize (or let
 * drawing create the cache) and initBounds first. Call resetAll to set the paints and width
 * limits.
 */
package app.drawing

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.view.MotionEvent
import kotlin.math.roundToInt
import signature.model.BezierCurve
import signature.model.CurvePoint
import signature.ui2.curveAt
import signature.ui2.drawCurve
import signature.ui2.speed

class SignaturePad {
  lateinit var canvas: Canvas
  val bitmap: Bitmap?
    get() = cacheBitmap
  var scale: Float = 0.toFloat()
  var color: Int = 0
  private var pointIndex: Int = 0
  /**
   * True until a segment is drawn or resize copies an existing cache. While true, the bounds take
   * each in-canvas point outright and initBounds may recreate them.
   */
  private var fresh: Boolean = false
  private val points: ArrayList<CurvePoint>
  private var cacheBitmap: Bitmap? = null
  private var paint: Paint
  private var dashPaint: Paint
  private lateinit var topLeft: CurvePoint
  private lateinit var bottomRight: CurvePoint
  private var lastX: Float = 0.toFloat()
  private var lastY: Float = 0.toFloat()
  private var minStrokeWidth: Float = 0.toFloat()
  private var maxStrokeWidth: Float = 0.toFloat()
  private var penWidth: Float = 0.toFloat()

  init {
    points = ArrayList()
    this.color = Color.BLACK
    penWidth = 3.5f
    fresh = true
    this.paint = Paint()
    this.dashPaint = Paint()
  }

  private fun resetStrokeDefaults() {
    lastX = java.lang.Float.NaN
    lastY = java.lang.Float.NaN
    minStrokeWidth = MINIMUM_STROKE_WIDTH
    maxStrokeWidth = MAXIMUM_STROKE_WIDTH
  }

  /**
   * Also points canvas at the new bitmap, so later drawing lands there. When sizeRatio is nonzero,
   * the dash length reduces to maxStrokeWidth squared times targetFrequency times 4, e.g. 10 × 10
   * × 40 × 4 = 16000.
   */
  private fun makeDashedBitmap(w: Int, h: Int): Bitmap {
    val b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
    canvas = Canvas(b)

    val sizeRatio = (canvas.width + canvas.height - minStrokeWidth) * 2 * 2
    val targetFrequency = (maxStrokeWidth * 4).roundToInt().toFloat()

    val strokeWidth = maxStrokeWidth * sizeRatio / (sizeRatio / (targetFrequency * (4 * maxStrokeWidth)))
    dashPaint.pathEffect = DashPathEffect(
        floatArrayOf(strokeWidth, strokeWidth),
        strokeWidth / 2
    )

    return b
  }

  /**
   * Creates the cache bitmap and its canvas lazily if resize never ran.
   */
  private fun drawCurve(curve: BezierCurve, x: Float, y: Float, w: Int, h: Int) {
    if (cacheBitmap == null) {
      cacheBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
      cacheBitmap?.let { canvas = Canvas(it) }
    }

    curve.drawCurve(this.canvas, paint, x, y)
  }

  private fun addPoint(point: CurvePoint) {
    // Points that arrive before initBounds are dropped and never reach the list.
    if (hasNoBounds()) return

    updateBounds(point)
    points.add(point)
  }

  private fun addPointAndUpdate(point: CurvePoint, w: Int, h: Int) {
    if (hasNoBounds()) return

    updateBounds(point)
    points.add(point)
    // Draws at most one segment per added point.
    processPending(w, h)
  }

  private fun calculateStrokeWidth(w: Int, h: Int): Float {
    val curve: BezierCurve = curveAt(points, pointIndex)
    curve.color = color

    // The width shrinks as the speed grows
    val width = clampWidth(10 / curve.control1.speed(curve.control2))

    drawCurve(curve, penWidth, width, w, h)

    return width
  }

  /**
   * Snaps out-of-band values to fixed widths: 20 becomes 12 and 5 becomes 8, while 10 passes
   * unchanged.
   */
  private fun clampWidth(w: Float): Float {
    var width = w
    if (width > MAXIMUM_STROKE_WIDTH + 3)
      width = MAXIMUM_STROKE_WIDTH + 2
    else if (width < MINIMUM_STROKE_WIDTH + 5)
      width = MINIMUM_STROKE_WIDTH + 6


    return width
  }

  private fun initGuidePaint() {
    val p = Paint()
    p.color = Color.DKGRAY
    p.style = Paint.Style.STROKE
    p.strokeWidth = p.strokeWidth
    dashPaint = p
  }

  private fun initPaint() {
    val p = Paint()
    p.isAntiAlias = true
    p.color = Color.BLACK
    p.strokeWidth = 5f
    p.strokeJoin = Paint.Join.ROUND
    p.strokeCap = Paint.Cap.ROUND
    paint = p
  }

  private fun hasNoBounds() =
      !(::topLeft.isInitialized &&  ::bottomRight.isInitialized)

  /**
   * A coordinate past the canvas edge leaves that side of the box where it was, so canvas must be
   * initialized before points arrive.
   */
  private fun expandBottomRight(point: CurvePoint) {
    if (fresh || point.x > bottomRight.x) {
      if (point.x <= canvas.width)
        bottomRight.x = point.x
    }
    if (fresh || point.y > bottomRight.y) {
      if (point.y <= canvas.height)
        bottomRight.y = point.y
    }
  }

  private fun updateBounds(point: CurvePoint) {
    expandTopLeft(point)
    expandBottomRight(point)
  }

  /**
   * Negative coordinates never move the top-left corner.
   */
  private fun expandTopLeft(point: CurvePoint) {
    if (fresh || point.x < topLeft.x) {
      if (point.x >= 0) topLeft.x = point.x
    }
    if (fresh || point.y < topLeft.y) {
      if (point.y >= 0) topLeft.y = point.y
    }
  }

  fun reset() {
    lastX = java.lang.Float.NaN
    lastY = java.lang.Float.NaN
    points.clear()
    pointIndex = 0
  }

  fun onTouchDown(event: MotionEvent) {
    lastX = event.x
    lastY = event.y

    addPoint(CurvePoint(lastX, lastY, event.eventTime))
  }

  /**
   * Marks the release position with a dot, then discards the stroke so the next touch starts a new
   * curve.
   */
  fun onTouchUp(event: MotionEvent) {

    canvas.drawPoint(event.x, event.y, paint)
    lastY = java.lang.Float.NaN
    lastX = java.lang.Float.NaN
    points.clear()
    pointIndex = 0
  }

  fun onTouchMove(event: MotionEvent, w: Int, h: Int) {
    val historyLen = event.historySize
    for (i in 0 until historyLen) {
      addPointAndUpdate(
          CurvePoint(event.getHistoricalX(i), event.getHistoricalY(i), event.getHistoricalEventTime(i)),
          w, h
      )
    }

    addPointAndUpdate(CurvePoint(event.x, event.y, event.eventTime), w, h)
  }

  /**
   * Needs four points starting at pointIndex. Since processPending steps by 3, neighbouring
   * windows share one point, e.g. seven points give windows 0–3 and 3–6.
   */
  fun canSmooth(): Boolean {
    return points.size >= 4 && pointIndex + 4 <= points.size
  }

  fun processPending(w: Int, h: Int) {
    if (canSmooth()) {
      // penWidth carries this segment's result into the next drawCurve call.
      penWidth = calculateStrokeWidth(w, h)
      pointIndex += 3
      fresh = false
    }
  }


  fun resetAll() {
    initPaint()
    resetStrokeDefaults()
    initGuidePaint()
  }

  fun canAdvance(): Boolean {
    return pointIndex + 1 <= points.size
  }

  /**
   * Does nothing before a canvas exists. Setting fresh lets the next initBounds start a new box.
   */
  fun clear() {
    if (!::canvas.isInitialized) return

    canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
    fresh = true
  }

  /**
   * Returns left, top and a (width, height) pair. A zero-size box whose edges are positive is
   * widened to 1, e.g. left = right = 50 gives width 1. Throws if initBounds never ran.
   */
  fun getBounds(): Triple<Int, Int, Pair<Int, Int>> {
    val left = topLeft.x.roundToInt()
    val right = bottomRight.x.roundToInt()
    val top = topLeft.y.roundToInt()
    val bottom = bottomRight.y.roundToInt()

    var width = right - left
    var height = bottom - top
    if (right > 0 && left > 0 && width < 1)
      width = 1

    if (bottom > 0 && top > 0 && height < 1)
      height = 1

    return Triple(left, top, Pair(width, height))
  }

  fun draw(canvas: Canvas) {
    val cached = this.cacheBitmap
    if (cached != null) {
      canvas.drawBitmap(cached, 0f, 0f, null)
    }
  }

  /**
   * Any old cache is stretched to fill the new bitmap, which then becomes the cache.
   */
  fun resize(w: Int, h: Int) {
    val scaledBitmap = makeDashedBitmap(w, h)

    val cache = this.cacheBitmap
    if (cache != null) {
      val rect = Rect(0, 0, this.canvas.width, this.canvas.height)
      this.canvas.drawBitmap(cache, null, rect, null)
      fresh = false
    }

    this.cacheBitmap = scaledBitmap
  }

  fun initBounds(x: Float, y: Float) {
    if (!fresh) return

    topLeft = CurvePoint(x, y)
    // bottomRight starts at the origin, and the first point added while fresh overwrites it.
    bottomRight = CurvePoint(0f, 0f)
  }

  companion object {

    private val MINIMUM_STROKE_WIDTH = 2.0f
    private val MAXIMUM_STROKE_WIDTH = 10.0f
  }
}
