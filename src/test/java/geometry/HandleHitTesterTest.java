/*
 * Checks how HandleHitTester maps a touch to a handle of a 100 by 100 box at the origin, with the
 * last argument set to 20. It also checks the delta from a touch to a handle.
 */
package geometry;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.PointF;

import handles.ResizeHandle;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HandleHitTesterTest {
    private static ResizeHandle hit(float x, float y) {
        return HandleHitTester.hitTest(x, y, 0f, 0f, 100f, 100f, 20f);
    }

    @Test
    public void aTapPicksTheNearestCornerThenAnEdgeThenTheInterior() {
        // (10,10) is within reach of both the top and the left edge, yet the corner wins.
        assertEquals(ResizeHandle.TOP_LEFT, hit(10f, 10f));
        assertEquals(ResizeHandle.BOTTOM_RIGHT, hit(95f, 90f));
        assertEquals(ResizeHandle.TOP, hit(50f, 5f));
        // (110,50) lies 10 outside the right edge and still hits RIGHT.
        assertEquals(ResizeHandle.RIGHT, hit(110f, 50f));
        assertEquals(ResizeHandle.CENTER, hit(50f, 50f));
        // (200,200) is out of reach of every handle, so no handle is hit.
        assertNull(hit(200f, 200f));
    }

    @Test
    public void theDeltaKeepsTheGrabOffsetToTheHandle() {
        PointF out = new PointF();
        HandleHitTester.computeHandleDelta(ResizeHandle.CENTER, 40f, 45f, 0f, 0f, 100f, 100f, out);
        // CENTER at (50,50) grabbed at (40,45) gives (10,5), the offset from the touch to the
        // center.
        assertEquals(10f, out.x, 0f);
        assertEquals(5f, out.y, 0f);
        HandleHitTester.computeHandleDelta(ResizeHandle.LEFT, 4f, 30f, 0f, 0f, 100f, 100f, out);
        // LEFT grabbed at (4,30) gives x = 0 - 4 = -4, while y stays 0.
        assertEquals(-4f, out.x, 0f);
        assertEquals(0f, out.y, 0f);
    }
}
