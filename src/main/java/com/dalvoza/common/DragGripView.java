/*
 * Draws a gray grid of dots, four rows by two columns, sized in density-independent units and
 * centred in the view's padded area. The constructor converts the dp constants to pixels once,
 * onMeasure requests just enough room for that grid plus padding, and onDraw centres the same grid
 * in whatever size the view actually receives.
 */
package com.dalvoza.common;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The handle by which a list row is dragged to a new place: two columns of dots, centred in the
 * view.
 */
public class DragGripView extends View {
    private static final int COLUMNS = 2;
    private static final int ROWS = 4;
    private static final float DOT_RADIUS_DP = 1.5f;
    private static final float DOT_SPACING_DP = 5f;

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDotRadius;
    private final float mDotSpacing;

    public DragGripView(Context context) {
        this(context, null);
    }

    public DragGripView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DragGripView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Density turns dp into pixels: at density 2, the radius is 3px and the spacing is 10px.
        float density = getResources().getDisplayMetrics().density;
        mDotRadius = DOT_RADIUS_DP * density;
        mDotSpacing = DOT_SPACING_DP * density;
        mPaint.setColor(Color.GRAY);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Span between the outer dot centres plus one radius on each side; at density 2 this gives
        // 1*10+6=16 wide and 3*10+6=36 tall, before padding.
        int width = (int) Math.ceil((COLUMNS - 1) * mDotSpacing + 2 * mDotRadius) + getPaddingLeft() + getPaddingRight();
        int height = (int) Math.ceil((ROWS - 1) * mDotSpacing + 2 * mDotRadius) + getPaddingTop() + getPaddingBottom();
        // resolveSize lets an exact or smaller at-most size from the parent override the requested
        // size.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float gripWidth = (COLUMNS - 1) * mDotSpacing;
        float gripHeight = (ROWS - 1) * mDotSpacing;
        // Centres the span between the dot centres; the radius overhang is equal on both sides, so
        // the dots stay centred.
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - gripWidth) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - gripHeight) / 2f;
        for (int row = 0; row < ROWS; row++) {
            for (int column = 0; column < COLUMNS; column++) {
                canvas.drawCircle(left + column * mDotSpacing, top + row * mDotSpacing, mDotRadius, mPaint);
            }
        }
    }
}
