package com.dalvoza.common;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Simple Image view that displays the images in it's dimension.
 */
public class SquareImageView extends AppCompatImageView {

    public enum BoundedBy {
        WIDTH,
        HEIGHT
    }

    private BoundedBy mBoundedBy;
    private int mSideDimension;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first so getMeasuredWidth and getMeasuredHeight hold values to square against.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only HEIGHT follows the height; null and WIDTH both follow the width.
        if (mBoundedBy != null && mBoundedBy != BoundedBy.WIDTH) {
            // dimension of the side that is being bound to
            int parentSideDimension = mSideDimension > 0 ? mSideDimension : getMeasuredHeight();
            setMeasuredDimension(parentSideDimension, parentSideDimension);
        } else {
            // dimension of the side that is being bound to
            int parentSideDimension = mSideDimension > 0 ? mSideDimension : getMeasuredWidth();
            // E.g. measured 200x120 gives 200x200 here, or 120x120 when bounded by height.
            setMeasuredDimension(parentSideDimension, parentSideDimension);
        }
    }

    /**
     * Set the size this makes the square dimension limit by.
     * @param boundedBy the measured side the square follows; null means width
     */
    public void setBoundedBy(BoundedBy boundedBy) {
        mBoundedBy = boundedBy;
    }

    /**
     * Set the size given as the specified side dimension will override anything calculated if set.
     * Set to 0 to have it reset the dimension back to calculated.
     * @param dimension the side length; 0 or less uses the measured size
     */
    public void setSideDimension(int dimension) {
        // Takes effect on the next measure pass; nothing here requests layout.
        mSideDimension = dimension;
    }
}
