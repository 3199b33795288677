// Stand-in for com.iarcuschin:simpleratingbar (SimpleRatingBar), which no registry the build
// reaches serves: a row of five stars that the user taps or drags across to rate, reporting
// each change to its listener. Only the members the app calls.
package com.iarcuschin.simpleratingbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class SimpleRatingBar extends View {

  public interface OnRatingBarChangeListener {
    void onRatingChanged(SimpleRatingBar simpleRatingBar, float rating, boolean fromUser);
  }

  private static final int NUMBER_OF_STARS = 5;

  private final Paint filled = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint empty = new Paint(Paint.ANTI_ALIAS_FLAG);
  private float rating;
  private OnRatingBarChangeListener listener;

  public SimpleRatingBar(Context context) {
    this(context, null);
  }

  public SimpleRatingBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    filled.setColor(Color.rgb(0xFF, 0xC1, 0x07));
    empty.setColor(Color.LTGRAY);
    setClickable(true);
  }

  public float getRating() {
    return rating;
  }

  public void setOnRatingBarChangeListener(OnRatingBarChangeListener listener) {
    this.listener = listener;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    if (!isEnabled() || getWidth() == 0) {
      return false;
    }
    int action = event.getActionMasked();
    if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE
        || action == MotionEvent.ACTION_UP) {
      float starWidth = (float) getWidth() / NUMBER_OF_STARS;
      float touched = (float) Math.ceil(event.getX() / starWidth);
      float newRating = Math.max(0, Math.min(NUMBER_OF_STARS, touched));
      if (newRating != rating) {
        rating = newRating;
        invalidate();
        if (listener != null) {
          listener.onRatingChanged(this, rating, true);
        }
      }
      if (action == MotionEvent.ACTION_UP) {
        performClick();
      }
      return true;
    }
    return super.onTouchEvent(event);
  }

  @Override
  public boolean performClick() {
    return super.performClick();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    float starWidth = (float) getWidth() / NUMBER_OF_STARS;
    float size = Math.min(starWidth, getHeight()) * 0.8f;
    for (int i = 0; i < NUMBER_OF_STARS; i++) {
      float left = i * starWidth + (starWidth - size) / 2;
      float top = (getHeight() - size) / 2;
      canvas.drawRect(left, top, left + size, top + size, i < rating ? filled : empty);
    }
  }
}
