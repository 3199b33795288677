/*
 * Captures finger strokes as a signature or initials and draws them into an off-screen bitmap that
 * onDraw copies to the screen. Touch events feed timed points through addPoint, which grows a crop
 * rectangle around the ink. drawPoints turns each run of four points into a Bezier curve whose end
 * width depends on drawing speed. onSizeChanged owns the backing bitmap and canvas, rebuilding
 * them and scaling any existing ink to the new size. Registered PropertyChangeListeners are
 * notified on every touch event.
 */
package com.dalvoza.androidsdk.ui.views

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.dalvoza.androidsdk.ui.R
import java.beans.PropertyChangeEvent
import java.beans.PropertyChangeListener

internal class DrawSignatureInitalsView : View {
    internal var bitmap: Bitmap? = null
    private lateinit var canvas: Canvas
    internal lateinit var cropBottomRight: Point
    internal lateinit var cropTopLeft: Point
    /**
     * Index in points of the start of the next curve; it advances by 3, so each curve's end point
     * is the next curve's start.
     */
    private var pointIndex: Int = 0
    var isEmpty: Boolean = true
        private set
    private val points = ArrayList<Point>()
    private var color = Color.BLACK


    private val VELOCITY_WEIGHT = 10.0f
    private val VELOCITY_RANGE = 3.0f
    /**
     * End width of the previous curve, reused as the next curve's start width so widths join
     * without a jump; starts at 10 - 1.5 = 8.5.
     */
    private var lastWidth: Float = VELOCITY_WEIGHT - (VELOCITY_RANGE / 2)


    /**
     * Set to NaN when no stroke is in progress and to the touch position on ACTION_DOWN.
     */
    private var currentX: Float = 0.toFloat()
    private var currentY: Float = 0.toFloat()

    private var penPaint: Paint

    private var aspect: Float = 0.toFloat()
    private var borderPaint: Paint
    private val strokeWidth: Float
    private val desiredDash: Float

    private val listener = ArrayList<PropertyChangeListener>()

    constructor(context: Context) : this(context, null) {}

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0) {}

    constructor(context: Context, attrs: AttributeSet?, defStyle: Int) : super(context, attrs, defStyle) {
        isFocusable = true
        penPaint = Paint()
        penPaint.isAntiAlias = true
        penPaint.color = Color.BLACK
        penPaint.strokeWidth = 5f
        penPaint.strokeJoin = Paint.Join.ROUND
        penPaint.strokeCap = Paint.Cap.ROUND
        currentX = Float.NaN
        currentY = Float.NaN

        val arr = context.obtainStyledAttributes(
            attrs,
            R.styleable.DrawSignatureInitalsView
        )

        aspect = arr.getFloat(R.styleable.DrawSignatureInitalsView_aspect, 1f)
        arr.recycle()

        strokeWidth = 2f
        desiredDash = 10f
        borderPaint = Paint()
        borderPaint.color = Color.DKGRAY
        borderPaint.style = Paint.Style.STROKE
        borderPaint.strokeWidth = strokeWidth
    }

    fun addChangeListener(newListener: PropertyChangeListener) {
        listener.add(newListener)
    }

    private fun addBezier(curve: Bezier, startWidth: Float, endWidth: Float) {
        if (bitmap == null) {
            // Created lazily at the view's size if no bitmap exists yet, for example when a stroke
            // arrives before setBitmap or onSizeChanged.
            bitmap = Bitmap.createBitmap(width, height, android.graphics.Bitmap.Config.ARGB_8888)
            canvas = Canvas(bitmap!!)
        }
        curve.draw(canvas, penPaint, startWidth, endWidth)
    }

    fun setBitmap(bitmap: Bitmap) {
        // Canvas can only draw into a mutable bitmap, so an immutable one is copied first.
        this.bitmap = if (bitmap.isMutable) bitmap else bitmap.copy(Bitmap.Config.ARGB_8888, true)
        canvas = Canvas(this.bitmap!!)
        invalidate()
    }

    private fun addPoint(newPoint: Point?) {
        // The crop corners exist only after onMeasure or the crop setters have run; before that,
        // points are dropped.
        if (newPoint == null || !::cropTopLeft.isInitialized || !::cropBottomRight.isInitialized) {
            return
        }

        // The first point of a new drawing sets both corners outright, and later points only push
        // the box outward; coordinates outside the canvas never move a corner.
        if ((isEmpty && points.isEmpty()) || newPoint.x < cropTopLeft.x) {
            if (newPoint.x >= 0) {
                cropTopLeft.x = newPoint.x
            }
        }

        if ((isEmpty && points.isEmpty()) || newPoint.y < cropTopLeft.y) {
            if (newPoint.y >= 0) {
                cropTopLeft.y = newPoint.y
            }
        }

        if ((isEmpty && points.isEmpty()) || newPoint.x > cropBottomRight.x) {
            if (newPoint.x <= canvas.width) {
                cropBottomRight.x = newPoint.x
            }
        }

        if ((isEmpty && points.isEmpty()) || newPoint.y > cropBottomRight.y) {
            if (newPoint.y <= canvas.height) {
                cropBottomRight.y = newPoint.y
            }
        }

        points.add(newPoint)
        drawPoints()
    }

    private fun drawPoints() {
        // Needs four points not yet drawn from pointIndex; with 5 points and pointIndex 3 it
        // returns, waiting for points 3 to 6.
        if (points.size < 4 || pointIndex + 4 > points.size) {
            return
        }

        val start = points[pointIndex + 0]
        val c1 = points[pointIndex + 1]
        val c2 = points[pointIndex + 2]
        val end = points[pointIndex + 3]

        val curve = Bezier(start, c1, c2, end)

        curve.setColor(this.getColor())

        // The result is clamped by strokeWidth; if end.velocityFrom(start) gives 2, then 10 / 2 =
        // 5 is raised to 8.
        val curveEndWidth = strokeWidth(VELOCITY_WEIGHT * 1 / end.velocityFrom(start))
        addBezier(curve, lastWidth, curveEndWidth)

        invalidate()
        lastWidth = curveEndWidth
        pointIndex += 3

        isEmpty = false
    }

    fun clear() {
        if (!::canvas.isInitialized) {
            return
        }
        // Only the pixels are erased; the crop corners are reset when the next stroke's first
        // point arrives while isEmpty is true.
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR)
        isEmpty = true
        invalidate()
    }

    protected override fun onDraw(canvas: Canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap!!, 0f, 0f, null)
        }
    }

    @SuppressLint("DrawAllocation")
    protected override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val width = View.MeasureSpec.getSize(widthMeasureSpec)
        val height = View.MeasureSpec.getSize(heightMeasureSpec)

        // While nothing is drawn, the crop box is inverted, with top-left at the far corner and
        // bottom-right at the origin.
        if (this.isEmpty) {
            cropTopLeft = Point(width.toFloat(), height.toFloat())
        }

        if (this.isEmpty) {
            cropBottomRight = Point(0f, 0f)
        }

        setMeasuredDimension(width, height)
    }

    protected override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        val newBitmap = Bitmap.createBitmap(w, h, android.graphics.Bitmap.Config.ARGB_8888)
        val newCanvas = Canvas(newBitmap)
        // Assigned before clear() so that clear() erases the new canvas and not the old one.
        this.canvas = newCanvas

        // For 400 by 300 this gives 2 * (700 - 4) = 1392, then round(1392 / 40) = 35 and dash =
        // 13920 / 1400 ≈ 9.94, so 70 dash and gap pairs fit the perimeter exactly.
        val perimiter = 2.0f * (newCanvas.width + newCanvas.height - 2.0f * strokeWidth)
        val desiredGap = desiredDash * 4.0f
        val dashCount = Math.round(perimiter / desiredGap).toFloat()
        val dash = desiredDash * perimiter / (dashCount * desiredGap)

        borderPaint.setPathEffect(DashPathEffect(floatArrayOf(dash, dash), dash / 2))

        clear()

        // Old ink is scaled to fill the new size, which makes the view non-empty again after
        // clear() reset the flag.
        if (bitmap != null) {
            newCanvas.drawBitmap(
                bitmap!!, null,
                Rect(0, 0, newCanvas.width, newCanvas.height), null
            )
            isEmpty = false
        }

        this.bitmap = newBitmap
    }

    fun getBitmap(): Bitmap? {
        return bitmap
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val action = event.action and MotionEvent.ACTION_MASK

        when (action) {
            MotionEvent.ACTION_DOWN -> {
                currentX = event.x
                currentY = event.y

                addPoint(Point(currentX, currentY, event.eventTime))

                // Keeps scrolling parents from taking over the gesture while a stroke is drawn.
                getParent().requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_MOVE -> {
                val N = event.historySize
                // Samples batched into one MOVE or UP event are added oldest first, then the
                // current position, so curves follow the real path.
                for (i in 0 until N) {
                    val historicalX = event.getHistoricalX(i)
                    val historicalY = event.getHistoricalY(i)
                    val historicalTime = event.getHistoricalEventTime(i)

                    addPoint(Point(historicalX, historicalY, historicalTime))
                }

                addPoint(Point(event.x, event.y, event.eventTime))
            }
        }

        when (action) {
            MotionEvent.ACTION_CANCEL -> {
                currentX = Float.NaN
                currentY = Float.NaN
                points.clear()
                pointIndex = 0

                getParent().requestDisallowInterceptTouchEvent(false)
            }
            MotionEvent.ACTION_UP -> {
                // Draws a dot where the finger lifts, so a tap too short to form a curve still
                // leaves a mark.
                canvas.drawPoint(event.x, event.y, penPaint)
                invalidate()

                currentX = Float.NaN
                currentY = Float.NaN
                // The stroke's points are discarded so the next ACTION_DOWN starts a new chain of
                // curves; lastWidth is kept.
                points.clear()
                pointIndex = 0
                getParent().requestDisallowInterceptTouchEvent(false)
            }
        }

        // at least one point, one bezier curve available, draw them all (will usually be just ONE as normal)
        if (points.size >= 4 && pointIndex + 4 <= points.size) {
            while (pointIndex + 1 <= points.size) {
                drawPoints()
            }
        }

        // Sent for every touch event, including moves and ACTION_CANCEL.
        notifyListeners(EVENT)
        return true
    }

    private fun notifyListeners(event: String) {
        for (propertyChangeListener in listener.iterator()) {
            propertyChangeListener.propertyChange(PropertyChangeEvent(this, event, null, null))
        }
    }

    /**
     * Values above 13 give 12, values below 7 give 8, and values from 7 to 13 are returned
     * unchanged.
     */
    private fun strokeWidth(velocity: Float): Float {
        val newWidth: Float
        if (velocity > VELOCITY_WEIGHT + VELOCITY_RANGE) {
            newWidth = VELOCITY_WEIGHT + 2
        } else if (velocity < VELOCITY_WEIGHT - VELOCITY_RANGE) {
            newWidth = VELOCITY_WEIGHT - 2
        } else {
            newWidth = velocity
        }
        return newWidth
    }

    fun setColor(color: Int) {
        this.color = color
    }

    private fun getColor(): Int {
        return color
    }

    fun setCropTopLeft(cropTopLeft: Point) {
        this.cropTopLeft = cropTopLeft
    }

    fun setCropBottomRight(cropBottomRight: Point) {
        this.cropBottomRight = cropBottomRight
    }

    fun getCropTopLeft(): Point {
        // Before onMeasure or a setter has run, (0, 0) is returned instead of throwing.
        return if (::cropTopLeft.isInitialized) cropTopLeft else Point(0f, 0f)
    }

    fun getCropBottomRight(): Point {
        return if (::cropBottomRight.isInitialized) cropBottomRight else Point(0f, 0f)
    }

    companion object {
        private val EVENT = "draw started"
    }
}
