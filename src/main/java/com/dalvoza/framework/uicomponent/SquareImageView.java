/*
 * Image view whose measured size is always square. A positive side length wins; otherwise the side
 * copies the measured height when bound to HEIGHT, or the measured width when bound to WIDTH or
 * unset.
 */
package com.dalvoza.framework.uicomponent;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class SquareImageView extends AppCompatImageView {
  private BoundAxis bound;
  private int sideLength;

  public SquareImageView(Context context) {
    super(context);
  }

  public SquareImageView(Context context, AttributeSet attributeSet) {
    super(context, attributeSet);
  }

  public SquareImageView(Context context, AttributeSet attributeSet, int defStyleAttr) {
    super(context, attributeSet, defStyleAttr);
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // The superclass measure runs first so the measured width or height exists to copy.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);

    if (sideLength > 0) {
      setMeasuredDimension(sideLength, sideLength);
    } else {
      if (bound != null && bound != BoundAxis.WIDTH) {
        int height = getMeasuredHeight();
        setMeasuredDimension(height, height);
      } else {
        int width = getMeasuredWidth();
        setMeasuredDimension(width, width);
      }
    }
  }

  /**
   * Takes effect on the next measure pass.
   */
  public void setBoundedBy(BoundAxis bound) {
    this.bound = bound;
  }

  /**
   * Zero or negative falls back to the bound axis.
   */
  public void setSideDimension(int sideLength) {
    this.sideLength = sideLength;
  }

  public enum BoundAxis {WIDTH, HEIGHT}
}
