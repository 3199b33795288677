/*
 * Draws one stroke into a view laid out at 200 by 100. It checks that the view is no longer empty
 * and that the crop corners are the stroke's smallest and largest points. The stroke runs from
 * (10, 20) through (50, 40) and (90, 60) to (120, 80). That gives a top left of (10, 20) and a
 * bottom right of (120, 80).
 */
package com.dalvoza.androidsdk.ui.views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View.MeasureSpec;
import android.widget.FrameLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Drawing a signature: the crop box of the drawn image holds every point of the stroke. */
@RunWith(RobolectricTestRunner.class)
public class DrawSignatureInitalsViewTest {

    /**
     * Builds a single-pointer event with the given action, position and time, and hands it
     * straight to onTouchEvent. It is then recycled, because MotionEvent.obtain takes events from
     * a shared pool.
     */
    private static void touch(DrawSignatureInitalsView view, int action, float x, float y, long time) {
        MotionEvent event = MotionEvent.obtain(0, time, action, x, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }

    @Test
    public void cropBoxHoldsTheWholeFirstStroke() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        DrawSignatureInitalsView view = new DrawSignatureInitalsView(RuntimeEnvironment.getApplication(), null);
        // The view is added to a parent, then measured and laid out by hand, so it has a real size
        // before any touch arrives.
        parent.addView(view);
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        view.layout(0, 0, 200, 100);

        // Event times rise by 10 ms per event, so each move comes after the one before it.
        long t = SystemClock.uptimeMillis();
        touch(view, MotionEvent.ACTION_DOWN, 10f, 20f, t);
        touch(view, MotionEvent.ACTION_MOVE, 50f, 40f, t + 10);
        touch(view, MotionEvent.ACTION_MOVE, 90f, 60f, t + 20);
        touch(view, MotionEvent.ACTION_MOVE, 120f, 80f, t + 30);
        touch(view, MotionEvent.ACTION_UP, 120f, 80f, t + 40);

        assertFalse(view.isEmpty());
        // A delta of 0 demands the exact points, so any padding added around the stroke would fail
        // these checks.
        assertEquals(10f, view.getCropTopLeft().getX(), 0f);
        assertEquals(20f, view.getCropTopLeft().getY(), 0f);
        assertEquals(120f, view.getCropBottomRight().getX(), 0f);
        assertEquals(80f, view.getCropBottomRight().getY(), 0f);
    }
}
