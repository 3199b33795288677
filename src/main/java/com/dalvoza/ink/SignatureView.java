/*
 * Captures a finger-drawn signature as smooth, variable-width strokes in an off-screen bitmap that
 * onDraw copies to the screen. onTouchEvent turns each touch sample, batched history included,
 * into a timed point. addPoint widens the crop rectangle around the ink, then drawPendingSegment
 * turns each run of four points into a Bezier curve whose width falls as the pen moves faster. The
 * bitmap, its canvas and the crop corners are shared state: onSizeChanged rebuilds the bitmap and
 * keeps old ink, onMeasure resets the corners while empty, and listeners hear of every touch
 * event.
 */
package com.dalvoza.ink;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.List;

public class SignatureView extends View implements DrawSignatureView {

    /**
     * Points of the stroke in progress; emptied when the finger lifts or the gesture is cancelled.
     */
    private ArrayList<CropPoint> points = new ArrayList<>();

    // Off-screen canvas and bitmap that the strokes are drawn into
    private Canvas canvas;
    private Bitmap bitmap;

    private boolean empty;
    /**
     * Index in points where the next curve begins; it steps by 3 so each curve starts on the last
     * point of the one before.
     */
    private int pointIndex = 0;

    // Corner coordinates for cropping the bitmap
    private CropPoint cropTopLeft;
    private CropPoint cropBotRight;

    private int color = Color.BLACK;
    private Paint paint; // style of stroke when drawn onto canvas.
    private Paint guidePaint;


    private List<PropertyChangeListener> listeners = new ArrayList<>();

    private float lastY;
    private float lastX;

    /**
     * Width at the end of the last curve drawn, used as the start width of the next so widths join
     * without a jump.
     */
    private float lastWidth = 8.5f;

    private final float dashUnit = 10.0f;

    // settings
    private final float maxStrokeWidth = 10;
    private final float minStrokeWidth = 3;
    private final float minPenWidth = 2;
    private final float penScale;

    @SuppressLint("Recycle")
    public SignatureView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        this.setFocusable(true);
        paint = new Paint();
        // Smooth edges for the strokes
        paint.setAntiAlias(true);
        paint.setColor(Color.BLACK);
        paint.setStrokeWidth(5);

        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        // NaN marks that no stroke is in progress.
        lastY = Float.NaN;
        lastX = Float.NaN;
        // penScale is read from the first SignatureView styleable attribute, and is 1 when it is
        // not set.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SignatureView);
        penScale = typedArray.getFloat(0, 1f);
        typedArray.recycle();

        guidePaint = new Paint();
        guidePaint.setColor(Color.DKGRAY);
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(2);
    }

    public SignatureView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignatureView(Context context) {
        this(context, null);
    }


    /**
     * Each listener gets an event with this view as source, the given property name and null old
     * and new values; sender is not used.
     */
    private void firePropertyChange(Object sender, String property) {
        for (PropertyChangeListener listener : listeners) {
            listener.propertyChange(new PropertyChangeEvent(this, property, null, null));
        }
    }

    @Override
    public void addChangeListener(PropertyChangeListener listener) {
        listeners.add(listener);
    }

    @Override
    public void clear() {
        if (canvas == null)
            return;
        canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        empty = true;
        // layoutRequested lets this delayed request call requestLayout at most once per view, as
        // nothing here sets it back to false. The remeasure it causes is when onMeasure can set up
        // the crop corners, since empty is only true after clear().
        this.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isInLayout() && !layoutRequested) {
                    layoutRequested = true;
                    requestLayout();
                }
            }
        }, 1000);
        invalidate();
    }

    private boolean layoutRequested;

    /**
     * The bitmap is created at the view's size on first use if onSizeChanged or setBitmap has not
     * supplied one; x and y are passed straight to the curve's own drawCurve.
     */
    public void drawCurve(BezierStroke curve, float x, float y) {
        if (bitmap == null) {
            bitmap = Bitmap.createBitmap(this.getWidth(), this.getHeight(), Bitmap.Config.ARGB_8888);
            canvas = new Canvas(bitmap);
        }

        curve.drawCurve(canvas, paint, x, y);
    }

    public void addPoint(CropPoint newPoint) {
        // To track area of sig, update the corner bounds of the drawing area.
        // Top left of the screen is 0,0

        if (newPoint == null || cropTopLeft == null || cropBotRight == null) {
            // Corners are null until onMeasure has run with the view empty, so points before that
            // are neither recorded nor drawn.
            return;
        }
        // Top left corner is used to store X,Y values
        if (((this.isEmpty() && points.isEmpty()) || newPoint.getX() < cropTopLeft.getX()) && newPoint.getX() >= 0) {
            cropTopLeft.setX(newPoint.getX());
        }
        if (((this.isEmpty() && points.isEmpty()) || newPoint.getY() < cropTopLeft.getY()) && newPoint.getY() >= 0) {
            cropTopLeft.setY(newPoint.getY());

        }

        if (((this.isEmpty() && points.isEmpty()) || newPoint.getX() > cropBotRight.getX()) && newPoint.getX() <= canvas.getWidth()) {
            cropBotRight.setX(newPoint.getX());
        }
        if (((this.isEmpty() && points.isEmpty()) || newPoint.getY() > cropBotRight.getY()) && newPoint.getY() <= canvas.getHeight()) {
            cropBotRight.setY(newPoint.getY());
        }
        points.add(newPoint);
        drawPendingSegment();
    }

    public void drawPendingSegment() {
        // A curve needs four points from pointIndex on, so the first curve of a stroke waits for 4
        // points and each later one for 3 more (points 0-3, then 3-6).
        if (points.size() >= 4 && (pointIndex + 4 <= points.size())) {
            CropPoint p0 = points.get(pointIndex);
            CropPoint p1 = points.get(pointIndex + 1);
            CropPoint p2 = points.get(pointIndex + 2);
            CropPoint p3 = points.get(pointIndex + 3);
            BezierStroke curve = new BezierStroke(p0, p1, p2, p3);

            curve.setColor(getColor());
            // Width is 10 over whatever p3.velocityFrom(p0) returns, so faster movement gives
            // thinner ink; the previous width and this one are passed as the curve's two width
            // arguments.
            float inkRate = 10f;
            float width = inkRate / p3.velocityFrom(p0);
            width = constrainWidth(width);
            this.drawCurve(curve, lastWidth, width);
            invalidate();
            lastWidth = width;
            pointIndex += 3; // the next curve starts at the last point of this one
            empty = false;
        }
    }

    @Override
    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getColor() {
        return color;
    }

    @Override
    public CropPoint getCropBotRight() {
        // With no corner set, a new (0,0) point is returned on each call, so changes to it are not
        // kept.
        return cropBotRight == null ? new CropPoint(0, 0) : cropBotRight;
    }

    @Override
    public CropPoint getCropTopLeft() {
        return cropTopLeft == null ? new CropPoint(0, 0) : cropTopLeft;
    }


    /**
     * Out-of-range widths are pulled one unit inside the bounds rather than onto them: 20 becomes
     * 12, 5 becomes 8, and 10 stays 10.
     */
    public float constrainWidth(float w) {
        final float high = 13;
        final float low = 7;
        if (w > high) {
            w = high - 1;
        } else if (w < low) {
            w = low + 1;
        }
        return w;
    }

    @Override
    public boolean isEmpty() {
        return empty;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, 0, 0, null);
        }
    }


    @Override
    @SuppressLint("DrawAllocation")
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Corners start inverted, top-left at the far corner and bottom-right at the origin, so
        // the first point of a new drawing replaces both.
        if (isEmpty()) {
            cropTopLeft = new CropPoint(width, height);
            cropBotRight = new CropPoint(0, 0);
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        Bitmap newBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        canvas = new Canvas(newBitmap);
        // The dash length is chosen so the dash-and-gap pattern fits the perimeter a whole number
        // of times. For a 400 by 200 canvas the perimeter is 2*(600-4) = 1192, 1192/40 rounds to
        // 30, and the dash is 10*1192/1200, about 9.93, giving 60 dash-gap pairs around the edge;
        // the pattern starts half a dash in.
        final float perimiter = 2 * (canvas.getWidth() + canvas.getHeight() - 2 * minPenWidth);
        final float dashLength = dashUnit * perimiter / ((Math.round(perimiter / (dashUnit * 4))) * (dashUnit * 4));
        guidePaint.setPathEffect(new DashPathEffect(new float[]{dashLength, dashLength}, dashLength / 2));
        // clear() must run before the old bitmap is copied in, or it would erase the copied ink.
        // After the copy, empty is set back to its earlier value.
        boolean wasEmpty = empty;
        clear();
        if (bitmap != null) {
            Rect dest = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());
            // The old ink is stretched to fill the new size, since no source rectangle is given.
            canvas.drawBitmap(bitmap, null, dest, null);
            empty = wasEmpty;
        }
        bitmap = newBitmap;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Masking drops the pointer index bits so multi-touch actions compare as their base
        // action.
        int actionCode = ev.getAction() & MotionEvent.ACTION_MASK;

        if (actionCode == MotionEvent.ACTION_DOWN) {
            lastX = ev.getX();
            lastY = ev.getY();
            this.addPoint(new CropPoint(lastX, lastY, ev.getEventTime()));
            // Stops a scrolling parent from taking the gesture while a stroke is drawn.
            getParent().requestDisallowInterceptTouchEvent(true);

        } else if ((actionCode == MotionEvent.ACTION_MOVE) || (actionCode == MotionEvent.ACTION_UP)) {
            // Samples batched into one move event are added in time order before the current one,
            // so fast strokes keep every point.
            for(int i =0; i < ev.getHistorySize(); i++){
                this.addPoint(new CropPoint(ev.getHistoricalX(i),ev.getHistoricalY(i),ev.getHistoricalEventTime(i)));
            }
            this.addPoint(new CropPoint(ev.getX(), ev.getY(), ev.getEventTime()));
        }

        if (actionCode == MotionEvent.ACTION_UP) {
            // A dot is drawn at the lift point, so a tap too short to form a curve still leaves
            // ink; the stroke's points are then dropped so the next stroke starts fresh.
            canvas.drawPoint(ev.getX(), ev.getY(), paint);
            invalidate();
            lastY = Float.NaN;
            lastX = Float.NaN;
            points.clear();
            pointIndex = 0;
            getParent().requestDisallowInterceptTouchEvent(false);
        } else if (actionCode == MotionEvent.ACTION_CANCEL) {
            lastY = Float.NaN;
            lastX = Float.NaN;
            points.clear();
            pointIndex = 0;
            getParent().requestDisallowInterceptTouchEvent(false);
        }

        if (points.size() >= 4 && (pointIndex + 4 <= points.size())) {
            while (pointIndex + 1 <= points.size()) {
                drawPendingSegment();
            }
        }

        // Listeners are told on every touch event, including moves, lifts and cancels.
        firePropertyChange(this, "draw started");
        // Returning true keeps this view receiving the rest of the gesture.
        return true;
    }

    @Override
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // An immutable bitmap is shown but not drawn into; the canvas keeps its earlier target.
        if (bitmap != null && bitmap.isMutable()) {
            canvas = new Canvas(bitmap);
        }
        invalidate();
    }

    @Override
    public void setColor(int color) {
        this.color = color;
    }

    @Override
    public void setCropBotRight(CropPoint cropBotRight) {
        this.cropBotRight = cropBotRight;
    }

    @Override
    public void setCropTopLeft(CropPoint cropTopLeft) {
        this.cropTopLeft = cropTopLeft;
    }
}
