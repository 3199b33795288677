/*
 * Measures a square image view in an exact 200 by 100 space and checks which side it copies to the
 * other. With no bound set it follows the width and becomes 200 by 200. Bound by height, it
 * becomes 100 by 100. A non-zero side dimension replaces both, giving 50 by 50.
 */
package com.dalvoza.androidsdk.ui.views;

import static org.junit.Assert.assertEquals;

import android.view.View.MeasureSpec;
import org.robolectric.RuntimeEnvironment;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SquareImageViewTest {
    private SquareImageView measured(SquareImageView.BoundedBy boundedBy, int side) {
        SquareImageView view = new SquareImageView(RuntimeEnvironment.getApplication());
        view.setBoundedBy(boundedBy);
        view.setSideDimension(side);
        // Exact specs fix the offered size, so any difference in the result comes from the view's
        // own rule.
        view.measure(MeasureSpec.makeMeasureSpec(200, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(100, MeasureSpec.EXACTLY));
        return view;
    }

    @Test
    public void takesTheSideItIsBoundedBy() {
        // A null bound with side 0 falls back to the width, so the height becomes 200.
        SquareImageView byWidth = measured(null, 0);
        assertEquals(200, byWidth.getMeasuredHeight());
        SquareImageView byHeight = measured(SquareImageView.BoundedBy.HEIGHT, 0);
        assertEquals(100, byHeight.getMeasuredWidth());
    }

    @Test
    public void aGivenSideOverridesTheMeasuredOne() {
        SquareImageView view = measured(SquareImageView.BoundedBy.WIDTH, 50);
        assertEquals(50, view.getMeasuredWidth());
        assertEquals(50, view.getMeasuredHeight());
    }
}
