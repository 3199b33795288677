/*
 * Finds which laid-out child of a RecyclerView has the largest share of its height inside the
 * list's bounds, measuring vertical clipping only.
 */
package com.dalvoza.common;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public class RecyclerViewUtils {

    /**
     * Used to determine which view within the RecyclerViews visible children is most shown.
     */
    public static View getViewWithMostPercentageShowing(RecyclerView recyclerView) {
        // Starts just above zero, so only a child with some visible share can win; if no child has
        // one, null is returned.
        Tuple<Double, View> mostVisibleChildWithIndex = Tuple.make(Double.MIN_VALUE, null);
        int windowHeight = recyclerView.getHeight();

        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            View child = recyclerView.getChildAt(i);

            // Pixels hidden above the top edge. For example, a 120-high child with top -30 in a
            // 400-high list has 30 hidden, so 90/120 = 0.75 is visible.
            int topInvisibleHeight = child.getTop() > 0 ? 0 : Math.abs(child.getTop());
            int bottomInvisibleHeight = child.getBottom() > windowHeight ? child.getBottom() - windowHeight : 0;
            int combinedInvisibleHeight = topInvisibleHeight + bottomInvisibleHeight;
            double percentageVisible = (double) (child.getHeight() - combinedInvisibleHeight) / (double) child.getHeight();

            if (percentageVisible > mostVisibleChildWithIndex.a) {
                mostVisibleChildWithIndex = Tuple.make(percentageVisible, child);
            }

            // A fully visible child cannot be beaten, so the scan stops at the first one found.
            if (percentageVisible == 1.0) {
                break;
            }
        }
        return mostVisibleChildWithIndex.b;
    }

}
