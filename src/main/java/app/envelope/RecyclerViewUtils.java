package app.envelope;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvoza.common.Tuple;

/**
 * Utilities class for recycler view operations.
 */
public class RecyclerViewUtils {
    /**
     * Finds the view which is fully visible. If none is completely visible, returns
     * the most visible one. Returns null if there are no children.
     */
    public static View findMostVisibleChild(RecyclerView childParent) {
        // Double.MIN_VALUE is the smallest positive double, so a child with ratio 0 or below is
        // never chosen.
        Tuple<Double, View> mostVisibleTuple = Tuple.make(Double.MIN_VALUE, null);
        double visibilityRatio;
        int childParentHeight = childParent.getHeight();
        View currentChild;

        for (int i = 0; i < childParent.getChildCount(); i++) {
            currentChild = childParent.getChildAt(i);

            int top = currentChild.getTop();
            int bottom = currentChild.getBottom();

            int offsetTop = (top > 0) ? 0 : Math.abs(top);
            int offsetBot = (bottom > childParentHeight) ? (bottom - childParentHeight) : 0;

            // Fraction of the child inside the parent. Example: height 200, top -50, bottom 150 in
            // a 400-high parent gives (200 - 50 - 0) / 200 = 0.75.
            visibilityRatio =
                    (double) (currentChild.getHeight() - offsetTop - offsetBot) / currentChild.getHeight();

            if (visibilityRatio > mostVisibleTuple.a) {
                mostVisibleTuple = Tuple.make(visibilityRatio, currentChild);
            }

            // A fully visible child cannot be beaten, so stop early. Earlier children win ties.
            if (visibilityRatio == 1) {
                break;
            }
        }

        return mostVisibleTuple.b;
    }

    /**
     * Finds the first child whose visible height is larger than the specified threshold.
     */
    public static View findChildWithVisibleHeight(RecyclerView childParent, int threshold) {
        View currentChild;
        int offsetTop, offsetBot;
        int parentHeight = childParent.getHeight();

        for (int i = 0; i < childParent.getChildCount(); i++) {
            currentChild = childParent.getChildAt(i);

            offsetTop = currentChild.getTop() > 0 ? 0 : Math.abs(currentChild.getTop());
            offsetBot = (currentChild.getBottom() > parentHeight)
                    ? (currentChild.getBottom() - parentHeight)
                    : 0;

            // Visible height must be strictly greater than threshold. The first such child in
            // layout order wins.
            if (currentChild.getHeight() - offsetTop - offsetBot > threshold) {
                return currentChild;
            }
        }

        return null;
    }
}
