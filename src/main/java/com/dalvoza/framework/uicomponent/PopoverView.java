/*
 * A floating popover that adds itself to an Activity's window content, inflates a styled frame
 * with four caret pointers, and holds caller-supplied content in its content container. showAt
 * defers through runWhenLaidOut until the view has a nonzero size, then positionAt sets margins
 * inside the parent and picks a side for the caret, and positionPointer places the matching caret.
 * A side preset through setArrowPosition overrides the computed side, and the END branch resets it
 * to NOT_SET after use. hide clears margins and makes the view invisible, and dismiss also
 * detaches it.
 */
package com.dalvoza.framework.uicomponent;

import android.app.Activity;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.dalvoza.common.DSUtil;
import com.dalvoza.ink.R;

public class PopoverView
        extends FrameLayout
        implements View.OnTouchListener {
  /**
   * Host window for the popover and the context used to load caret drawables.
   */
  private final Activity activity;
  private FrameLayout contentContainer;
  private ImageView topPointer;
  private ImageView startPointer;
  private ImageView bottomPointer;
  private ImageView endPointer;
  /**
   * Null means the measured size is used; a value is also written into the layout params when
   * positioning.
   */
  private Integer fixedWidth;
  private Integer fixedHeight;
  /**
   * When either offset is positive, the pair replaces the computed margins of the top caret.
   */
  private Integer offsetX = 0;
  private Integer offsetY = 0;
  /**
   * NOT_SET lets positionAt choose the caret side from the available space; any other value forces
   * that side.
   */
  private ArrowPosition arrowPosition = ArrowPosition.NOT_SET;

  /**
   * applyStyle must run first so the pointers and contentContainer exist before the public
   * constructors call setContentView.
   */
  private PopoverView(Activity activity, PopoverStyle popoverStyle) {
    super(activity);
    this.activity = activity;
    applyStyle(popoverStyle);

    activity
            .getWindow()
            .addContentView(
                    this,
                    new WindowManager.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            WindowManager.LayoutParams.TYPE_APPLICATION,
                            0,
                            PixelFormat.OPAQUE));
  }

  public PopoverView(Activity activity, View layout, PopoverStyle popoverStyle) {

    this(activity, popoverStyle);

    setContentView(layout);
  }

  public PopoverView(Activity activity, int layoutId) {

    this(activity, layoutId, PopoverStyle.LIGHT);
  }

  public PopoverView(Activity activity, int layoutId, PopoverStyle popoverStyle) {

    this(activity, popoverStyle);

    setContentView(layoutId);
  }

  /**
   * Null offsets become 0 so the later `offsetX > 0` comparisons never unbox null.
   */
  public PopoverView(Activity activity, View layout, PopoverStyle popoverStyle, Integer fixedWidth, Integer fixedHeight, Integer offsetX, Integer offsetY) {

    this(activity, popoverStyle);

    this.fixedWidth = fixedWidth;
    this.fixedHeight = fixedHeight;
    this.offsetX = offsetX != null ? offsetX : 0;
    this.offsetY = offsetY != null ? offsetY : 0;

    setContentView(layout);
  }

  private void hidePointers() {

    startPointer.setVisibility(INVISIBLE);
    topPointer.setVisibility(INVISIBLE);
    endPointer.setVisibility(INVISIBLE);
    bottomPointer.setVisibility(INVISIBLE);
  }

  /**
   * GHOST and any unlisted style use the ghost layout. DARK and GHOST share the plain carets,
   * while LIGHT uses the white ones. Each layout must define the four pointer ids and
   * popover_content. The popover ends invisible so it does not show before it is positioned.
   */
  private void applyStyle(PopoverStyle popoverStyle) {

    int topPointerDrawable;
    int bottomPointerDrawable;
    int startPointerDrawable;
    int endPointerDrawable;

    switch (popoverStyle) {

      case LIGHT:
        View.inflate(getContext(), R.layout.popover_light, this);

        startPointerDrawable = R.drawable.ic_caret_left_white;
        topPointerDrawable = R.drawable.ic_caret_top_white;
        endPointerDrawable = R.drawable.ic_caret_right_white;
        bottomPointerDrawable = R.drawable.ic_caret_bottom_white;
        break;

      case DARK:
        View.inflate(getContext(), R.layout.popover_dark, this);

        startPointerDrawable = R.drawable.ic_caret_left;
        topPointerDrawable = R.drawable.ic_caret_top;
        endPointerDrawable = R.drawable.ic_caret_right;
        bottomPointerDrawable = R.drawable.ic_caret_bottom;
        break;

      case GHOST:
      default:
        View.inflate(getContext(), R.layout.popover_ghost, this);

        startPointerDrawable = R.drawable.ic_caret_left;
        topPointerDrawable = R.drawable.ic_caret_top;
        endPointerDrawable = R.drawable.ic_caret_right;
        bottomPointerDrawable = R.drawable.ic_caret_bottom;
        break;
    }

    this.startPointer = findViewById(R.id.popover_pointer_start);
    this.topPointer = findViewById(R.id.popover_pointer_top);
    this.endPointer = findViewById(R.id.popover_pointer_end);
    this.bottomPointer = findViewById(R.id.popover_pointer_bottom);
    this.contentContainer = findViewById(R.id.popover_content);

    this.topPointer.setImageDrawable(ContextCompat.getDrawable(
            activity,
            topPointerDrawable));

    this.bottomPointer.setImageDrawable(ContextCompat.getDrawable(
            activity,
            bottomPointerDrawable));

    this.endPointer.setImageDrawable(ContextCompat.getDrawable(
            activity,
            endPointerDrawable));

    this.startPointer.setImageDrawable(ContextCompat.getDrawable(
            activity,
            startPointerDrawable));

    setVisibility(INVISIBLE);
  }
  //******************** Popover ViewTree management

  private void setContentView(int layoutId) {

    // Inflated without a root, then attached under the content container.
    setContentView(inflate(getContext(),
            layoutId,
            null));
  }

  private void setContentView(View layout) {

    contentContainer.addView(layout);
  }

  //******************** Positioning

  private void positionAt(Point point, boolean showPointer) {

    // A popover not attached to a parent has nothing to measure against, so it stays as it is.
    ViewGroup parentView = (ViewGroup) getParent();

    if (parentView == null) {
      return;
    }

    int parentHeight = parentView.getHeight();
    int parentWidth = parentView.getWidth();

    LayoutParams layout = (LayoutParams) getLayoutParams();

    // A fixed size is also written into the layout params so the next layout pass uses it instead
    // of the wrapped size.
    int popoverWidth;
    if (fixedWidth != null) {
      popoverWidth = fixedWidth;
      layout.width = popoverWidth;
    } else {
      popoverWidth = getWidth();
    }

    int popoverHeight;
    if (fixedHeight != null) {
      popoverHeight = fixedHeight;
      layout.height = popoverHeight;
    } else {
      popoverHeight = getHeight();
    }

    setLayoutParams(layout);

    //Center to X
    int newX = point.x - popoverWidth / 2;

    // Example: point.y=900, popoverHeight=300, parentHeight=1000 gives 1200 > 1000, so newY=600
    // and the caret sits on the bottom edge pointing down.
    int newY;
    ArrowPosition arrowPosition;
    //Above or below
    if (point.y + popoverHeight > parentHeight) {

      newY = point.y - popoverHeight;
      arrowPosition = ArrowPosition.BOTTOM;
    } else {
      newY = point.y;
      arrowPosition = ArrowPosition.TOP;
    }

    // A preset BOTTOM always places the popover above the point. A preset TOP keeps whatever newY
    // was computed and only changes the caret side.
    ArrowPosition staticArrowPosition = this.arrowPosition;
    if (staticArrowPosition != ArrowPosition.NOT_SET) {
      if (staticArrowPosition == ArrowPosition.BOTTOM) {
        newY = point.y - popoverHeight;
      }

      arrowPosition = staticArrowPosition;
    }

    //If popover is outside parent, center vertically if withing bounds and 'point', else move left or right
    if (newY < 0) {
      // Example: parentHeight=1000, popoverHeight=600, point.y=400 gives newY=200. The box spans
      // 200–800 and covers y=400, so the popover moves beside the point: to its left with an END
      // caret when point.x exceeds the width, otherwise to its right with a START caret.
      newY = (parentHeight - popoverHeight) / 2;

      if (newY < point.y && newY + popoverHeight > point.y) {
        if (point.x > popoverWidth) {
          newX = point.x - popoverWidth;
          arrowPosition = ArrowPosition.END;
        } else {
          newX = point.x;
          arrowPosition = ArrowPosition.START;
        }
      }
    }

    //Force to parent bounds
    if (newX + popoverWidth > parentWidth) {
      // The right edge is clamped before the left, so a popover wider than its parent ends up at
      // x=0.
      newX = parentWidth - popoverWidth;
    }

    if (newX < 0) {
      newX = 0;
    }

    // Margins are in parent coordinates, and the view is made visible only after they are applied.
    layout.setMargins(newX, newY, 0, 0);
    setLayoutParams(layout);
    setVisibility(VISIBLE);

    if (showPointer) {
      positionPointer(
              arrowPosition,
              point,
              newX,
              newY);
    } else {
      hidePointers();
    }
  }

  private void scheduleShowAt(final Point point, final boolean showPointer) {

    // Captures the anchor so positioning can run on a later frame once a size is known.
    PendingAction action = () -> positionAt(point, showPointer);

    runWhenLaidOut(action);
  }

  /**
   * All carets are hidden, then only the chosen one is shown. Subtracting
   * goalXInWindow/goalYInWindow turns the anchor into popover-local coordinates. minValue keeps
   * each caret clear of the rounded corners and padding.
   */
  private void positionPointer(ArrowPosition arrowPosition, Point touchPointInWindow, int goalXInWindow, int goalYInWindow) {
    hidePointers();

    View pointerParent = ((View) topPointer.getParent());

    int contentR = getResources().getDimensionPixelOffset(R.dimen.popover_content_corner_padding);
    int padding = getResources().getDimensionPixelOffset(R.dimen.popover_content_padding);
    float minValue = contentR + padding;

    float startPointerWidth = getResources().getDimensionPixelOffset(R.dimen.popover_start_right_margin);
    float endPointerWidth = getResources().getDimensionPixelOffset(R.dimen.popover_end_left_margin);
    float topPointerHeight = getResources().getDimensionPixelOffset(R.dimen.popover_top_bottom_margin);
    float bottomPointerHeight = getResources().getDimensionPixelOffset(R.dimen.popover_bottom_top_margin);

    // The usable extent includes the opposite caret's margin dimension, so clamping can reach
    // slightly past the pointer parent's size.
    float maxHeight = pointerParent.getHeight() + bottomPointerHeight;
    float maxWidth = pointerParent.getWidth() + endPointerWidth;

    switch (arrowPosition) {
      case START:
        RelativeLayout.LayoutParams startLayout = (RelativeLayout.LayoutParams) startPointer.getLayoutParams();

        // Example: anchor y=500, popover y=300, caret height 40 gives targetY=180, centring the
        // caret on the anchor.
        float targetY = touchPointInWindow.y - goalYInWindow - (startPointer.getHeight() / 2);
        float newY = targetY;

        // The caret is clamped to [minValue, maxHeight - caretHeight - minValue]. The low bound is
        // applied first, so the high bound wins when both apply.
        if (targetY - minValue < 0) {
          newY = (int) (minValue + 0);
        }

        if (newY + startPointer.getHeight() + minValue > maxHeight) {
          newY = maxHeight - startPointer.getHeight() - minValue;
        }

        startLayout.setMargins(0, (int) newY, (int) startPointerWidth, 0);

        startPointer.setLayoutParams(startLayout);
        startPointer.setVisibility(VISIBLE);
        break;

      case TOP:
        float pointerContainWidth = pointerParent.getWidth();
        float topWidth = topPointer.getWidth();
        float targetX = touchPointInWindow.x - goalXInWindow - topWidth / 2.0f;
        float newX = targetX;

        if (targetX - minValue < 0) {
          newX = (int) (minValue + 0);
        }

        if (newX + topWidth + minValue > pointerContainWidth + endPointerWidth) {
          newX = pointerContainWidth - topWidth + endPointerWidth - minValue;
        }

        // On landscape screens that DSUtil does not report as large, a tooltip_title whose text
        // matches one of two string resources sets x from the popover's layout width minus a
        // multiple of the caret width. This replaces the clamped value.
        if (!DSUtil.isLargeScreen(getContext()) &&
                getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
          TextView tooltipTitleText = getRootView().findViewById(R.id.tooltip_title);
          if (tooltipTitleText != null) {
            if (tooltipTitleText.getText().equals(getResources().getString(R.string.switch_accounts_action))) {
              newX = ((LayoutParams) getLayoutParams()).width - (1.35f * topWidth);
            } else if (tooltipTitleText.getText().equals(getResources().getString(R.string.Notification_CenterTooltipTitle))) {
              newX = ((LayoutParams) getLayoutParams()).width - (2.6f * topWidth);
            }
          }
        }

        RelativeLayout.LayoutParams topLayout = (RelativeLayout.LayoutParams) topPointer.getLayoutParams();

        // A positive offset replaces the computed x entirely and also adds a top margin.
        if (offsetX > 0 || offsetY > 0) {
          topLayout.setMargins( offsetX, offsetY, 0, (int) topPointerHeight);
        } else {
          topLayout.setMargins((int) newX, 0, 0, (int) topPointerHeight);
        }

        topPointer.setLayoutParams(topLayout);
        topPointer.setVisibility(VISIBLE);
        break;

      case END:
        RelativeLayout.LayoutParams endLayout = (RelativeLayout.LayoutParams) endPointer.getLayoutParams();

        float targetEndY = touchPointInWindow.y - goalYInWindow - (endPointer.getHeight() / 2);
        float newEndY = targetEndY;

        if (targetEndY - minValue < 0) {
          newEndY = (int) (minValue + 0);
        }

        if (newEndY + endPointer.getHeight() + minValue > maxHeight) {
          newEndY = maxHeight - endPointer.getHeight() - minValue;
        }

        endLayout.setMargins((int) endPointerWidth, (int) newEndY, 0, 0);

        // A preset position centres the END pointer vertically and is then reset, so later shows
        // compute their own side. Otherwise the CENTER_VERTICAL rule is cleared.
        if (this.arrowPosition != ArrowPosition.NOT_SET) {
          endLayout.addRule(RelativeLayout.CENTER_VERTICAL);

          this.arrowPosition = ArrowPosition.NOT_SET;
        } else {
          endLayout.addRule(RelativeLayout.CENTER_VERTICAL, 0);
        }

        endPointer.setLayoutParams(endLayout);
        endPointer.setVisibility(VISIBLE);
        break;

      case BOTTOM:
        RelativeLayout.LayoutParams bottomLayout = (RelativeLayout.LayoutParams) bottomPointer.getLayoutParams();

        // Mirrors the TOP case horizontally but clamps against maxWidth and has no offset or
        // tooltip override.
        float targetBottomX = touchPointInWindow.x - goalXInWindow - (bottomPointer.getWidth() / 2);
        float newBottomX = targetBottomX;

        if (targetBottomX - minValue < 0) {
          newBottomX = (int) (minValue + 0);
        }

        if (newBottomX + bottomPointer.getWidth() + minValue > maxWidth) {
          newBottomX = maxWidth - bottomPointer.getWidth() - minValue;
        }

        bottomLayout.setMargins((int) newBottomX, (int) bottomPointerHeight, 0, 0);

        bottomPointer.setLayoutParams(bottomLayout);
        bottomPointer.setVisibility(VISIBLE);
        break;
    }
  }

  // Runs the action once the view has a size, otherwise retries after the next layout pass
  private void runWhenLaidOut(final PendingAction pendingAction) {

    // Retries once per posted message until both dimensions are nonzero, with no retry limit.
    if (getWidth() == 0 || getHeight() == 0) {

      post(() -> deferLayout(pendingAction));
    } else {

      pendingAction.execute();
    }
  }

  public void dismiss() {

    // hide runs while the view is still attached, so it can reset its layout params before
    // removal.
    hide();

    if (getParent() instanceof ViewGroup) {
      ((ViewGroup) getParent()).removeView(this);
    }
  }

  //******************** Pending Action

  private void deferLayout(final PendingAction pendingAction) {

    // The posted callback re-enters the size check instead of running the action directly.
    runWhenLaidOut(pendingAction);
  }

  public void hide() {

    // Resetting margins to zero means a later show recomputes its position from a clean state.
    LayoutParams layout = (LayoutParams) getLayoutParams();
    layout.setMargins(0, 0, 0, 0);
    setLayoutParams(layout);

    setVisibility(INVISIBLE);
  }

  public boolean isVisible() {

    return getVisibility() == VISIBLE;
  }

  public ArrowPosition getArrowPosition() {
    return this.arrowPosition;
  }

  /**
   * The anchor is compared against the parent's width and height, so it is taken in parent
   * coordinates. The caret is always shown.
   */
  public void showAt(Point anchorPoint) {

    scheduleShowAt(anchorPoint, true);
  }

  @Override
  public boolean onTouch(View view, MotionEvent motionEvent) {

    // Any touch hides the popover, and returning false leaves the event for other handlers.
    hide();
    return false;
  }

  public void setOnPopoverClickListener(OnPopoverClickListener onPopoverClickListener) {

  }

  public enum PopoverStyle {LIGHT, DARK, GHOST}

  /**
   * Must be set before showAt for the preset to affect placement; an END placement resets it
   * afterward.
   */
  public void setArrowPosition(ArrowPosition arrowPosition) {
    this.arrowPosition = arrowPosition;
  }

  //******************** Interfaces

  public interface OnPopoverClickListener {

  }

  public enum ArrowPosition {
    NOT_SET,
    START,
    TOP,
    END,
    BOTTOM
  }

  private interface PendingAction {

    void execute();
  }
}
