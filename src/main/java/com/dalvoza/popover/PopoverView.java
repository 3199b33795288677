/*
 * Shows a floating panel with a pointer arrow over an activity's content. Each constructor
 * inflates a style-specific layout, attaches the panel to the window while it is invisible, and
 * puts the caller's view in its content frame. Every showView overload reaches
 * updatePopoverPlacement, which waits until the panel has a nonzero size. It then sets left and
 * top margins to keep the panel near an anchor point inside its parent and picks an arrow side.
 * toggleArrow shows only that arrow and slides it toward the anchor.
 */
package com.dalvoza.popover;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class PopoverView extends FrameLayout implements View.OnTouchListener
{
    private ImageView startArrow;
    private ImageView topArrow;
    private ImageView endArrow;
    private ImageView bottomArrow;
    /**
     * Frame from the inflated layout that receives the caller's view. It is found in init, which
     * must run before setContentView.
     */
    private FrameLayout content;

    private Activity activity;
    /**
     * NOT_SET lets updatePopoverPlacement choose the side itself. Any other value replaces its
     * above/below choice until toggleArrow draws an END arrow, which resets this to NOT_SET.
     */
    private ArrowPosition _arrowPosition = ArrowPosition.NOT_SET;
    /**
     * When this is null, any touch hides the popover. Otherwise onTouch hands the event here and
     * leaves visibility alone.
     */
    private PopoverClickListener popoverClickListener;

    public enum ArrowPosition {
        NOT_SET,
        START,
        TOP,
        END,
        BOTTOM
    }

    /**
     * Chooses, in init, which layout is inflated and which arrow drawables are set. GHOST uses the
     * translucent dark arrows.
     */
    public enum Style {
        LIGHT,
        DARK,
        GHOST
    }

    public interface PopoverClickListener {
        public void onPopoverClicked(MotionEvent event);
    }

    public ArrowPosition getArrowPosition() {
    	return _arrowPosition;   
    }
    
    /**
     * A forced side stays in effect across later placements until an END arrow is drawn.
     */
    public void setArrowPosition(ArrowPosition arrowPosition) {
    	_arrowPosition = arrowPosition;
    }
    
    public PopoverView(Activity activity, View contentView)
    {
        this(activity, contentView, Style.LIGHT);
    }

    public PopoverView(Activity activity, int layout)
    {
        this(activity, layout, Style.LIGHT);
    }

    public PopoverView(Activity activity, View contentView, Style style)
    {
        // The private constructor must run first because it inflates the layout that supplies the
        // content frame.
        this(activity, style);
        setContentView(contentView);
    }

    public PopoverView(Activity activity, int layout, Style style)
    {
        this(activity, style);
        setContentView(layout);
    }

    private PopoverView(Activity activity, Style style)
    {
        super(activity);

        this.activity = activity;

        init(style);

        Window window = this.activity.getWindow();
        // Uses wrap-content size and no window flags. The popover becomes one more child of the
        // activity's content area, not a separate window.
        WindowManager.LayoutParams params =
                new WindowManager.LayoutParams(
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.WRAP_CONTENT,
                        WindowManager.LayoutParams.TYPE_APPLICATION,
                        0,
                        PixelFormat.OPAQUE);

        window.addContentView(this, params);
    }

    private void init(Style style)
    {
        int tPointerResId;
        int bPointerResId;
        int rPointerResId;
        int lPointerResId;

        // Each branch inflates its layout directly into this FrameLayout and picks four arrow
        // drawables. The default branch shares the LIGHT case.
        switch(style) {
            case DARK:
                inflate(getContext(), R.layout.popover_dark, this);

                tPointerResId = R.drawable.arrow_dark_top;
                bPointerResId = R.drawable.arrow_dark_bottom;
                rPointerResId = R.drawable.arrow_dark_right;
                lPointerResId = R.drawable.arrow_dark_left;

                break;
            case GHOST:
                inflate(getContext(), R.layout.popover_ghost, this);

                tPointerResId = R.drawable.arrow_translucent_dark_top;
                bPointerResId = R.drawable.arrow_translucent_dark_bottom;
                rPointerResId = R.drawable.arrow_translucent_dark_right;
                lPointerResId = R.drawable.arrow_translucent_dark_left;

                break;
            case LIGHT:
            default:
                inflate(getContext(), R.layout.popover_light, this);

                tPointerResId = R.drawable.arrow_top;
                bPointerResId = R.drawable.arrow_bottom;
                rPointerResId = R.drawable.arrow_end;
                lPointerResId = R.drawable.arrow_start;

                break;
        }

        // These ids are looked up in whichever layout was inflated, so each of the three layouts
        // needs all five. A missing id gives null, and the calls below then fail.
        this.startArrow = findViewById(R.id.popover_pointer_start);
        this.topArrow = findViewById(R.id.popover_pointer_top);
        this.endArrow = findViewById(R.id.popover_pointer_end);
        this.bottomArrow = findViewById(R.id.popover_pointer_bottom);

        this.content = findViewById(R.id.popover_content);

        Resources resources = content.getResources();
        // The r and l drawables go to the end and start arrows.
        topArrow.setImageDrawable(resources.getDrawable(tPointerResId));
        bottomArrow.setImageDrawable(resources.getDrawable(bPointerResId));
        endArrow.setImageDrawable(resources.getDrawable(rPointerResId));
        startArrow.setImageDrawable(resources.getDrawable(lPointerResId));

        setVisibility(View.INVISIBLE);
    }

    private PopoverView setContentView(View view)
    {
        content.addView(view);
        return this;
    }

    private PopoverView setContentView(int resId)
    {
        // With a null root, the inflated view carries no layout params from its root tag. The
        // content frame gives it defaults when the view is added.
        View view = inflate(getContext(), resId, null);
        return setContentView(view);
    }

    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        if(popoverClickListener == null) {
            hideView();
        } else {
            popoverClickListener.onPopoverClicked(event);
        }

        // Returning false leaves the touch unconsumed, so the touched view's own handling still
        // runs.
        return false;
    }

    public void setOnPopoverClickListener(PopoverClickListener pcl)
    {
        this.popoverClickListener = pcl;
    }

    public void hideView()
    {
        // Margins are zeroed before hiding, so the hidden popover sits at the parent's top-left
        // until the next placement sets new margins.
        LayoutParams params = (LayoutParams) getLayoutParams();
        params.setMargins(0, 0, 0, 0);
        setLayoutParams(params);

        setVisibility(View.INVISIBLE);

    }

    public void removeView()
    {
        // After detaching, getParent() is null, so the show methods can no longer place this
        // popover.
        hideView();
        ((ViewGroup)getParent()).removeView(this);
    }

    public boolean isVisible()
    {
        return getVisibility() == View.VISIBLE;
    }

    public void showView(MotionEvent event)
    {
        // The event's x and y are relative to the view that received it. They are used directly as
        // the anchor in the parent's coordinates.
        Point point = new Point((int)event.getX(),(int)event.getY());
        updatePopoverPlacement(point, true);
    }

    public void showView(Point point)
    {
        updatePopoverPlacement(point, true);
    }

    public void showView(int gravity)
    {
        showView(gravity, true);
    }

    private interface DelayedExecution
    {
        public void execute();
    }

    /**
     * Runs the given method once this view has been measured, re-posting
     * itself until the width and height are known.
     *
     * @param method the method to be run after we're measured
     */
    private void delayUntilMeasured(final DelayedExecution method)
    {
        // Before the first layout, both sizes are 0 and the placement math would treat the popover
        // as empty. Each retry is posted to the message queue, and re-posting goes on while either
        // size stays 0.
        if(getWidth() == 0 || getHeight() == 0) {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    delayUntilMeasured(method);
                }
            });
        } else {
            method.execute();
        }
    }

    /**
     * Anchors the popover at the midpoint of one edge of the parent. When updatePointer is false,
     * every arrow is hidden.
     */
    public void showView(final int gravity, final boolean updatePointer)
    {
        delayUntilMeasured(new DelayedExecution()
        {
            @Override
            public void execute()
            {
                ViewGroup viewParent = (ViewGroup) getParent();

                Point point;
                // With a 1080x1920 parent, BOTTOM gives (540, 1920) and LEFT gives (0, 960). Only
                // the exact LEFT, RIGHT, TOP and BOTTOM constants match, so TOP|LEFT or
                // Gravity.START falls to (0, 0).
                switch(gravity) {
                    case Gravity.LEFT:
                        point = new Point(0, viewParent.getHeight() / 2);
                        break;
                    case Gravity.RIGHT:
                        point = new Point(viewParent.getWidth(), viewParent.getHeight() / 2);
                        break;
                    case Gravity.TOP:
                        point = new Point(viewParent.getWidth() / 2, 0);
                        break;
                    case Gravity.BOTTOM:
                        point = new Point(viewParent.getWidth() / 2, viewParent.getHeight());
                        break;
                    default:
                        point = new Point(0, 0);
                        break;
                }

                updatePopoverPlacement(point, updatePointer);
            }
        });
    }

    /**
     * Puts the popover centered horizontally on the anchor, below it by default. It goes above
     * when below would overflow, and beside the anchor, centered vertically, when above also
     * overflows. The side chosen here and the final margins go to toggleArrow.
     */
    private void updatePopoverPlacement(final Point point, final boolean updatePointer)
    {

        delayUntilMeasured(new DelayedExecution()
        {
            @Override
            public void execute()
            {
                ViewGroup viewParent = (ViewGroup) getParent();
                int vph = viewParent.getHeight();
                int vpw = viewParent.getWidth();
                LayoutParams popoverParams = (LayoutParams) getLayoutParams();

                int adjustedX = point.x - getWidth()/2;
                int adjustedY = point.y;

                // If the popover would stick off the bottom of the screen, put it above the anchor
                ArrowPosition arrowPosition;

                // Example: with a 1080x1920 parent and a 400x300 popover at anchor (540, 1800), x
                // is 540 - 200 = 340. Since 1800 + 300 = 2100 > 1920, y becomes 1500 and the arrow
                // goes on the bottom edge.
                if (adjustedY + getHeight() > vph) {
                    adjustedY = point.y - getHeight();
                    arrowPosition = ArrowPosition.BOTTOM;
                } else {
                    arrowPosition = ArrowPosition.TOP;
                }
                
                // If an arrow position is set, it overrides the computed one
                if (_arrowPosition != ArrowPosition.NOT_SET) {
                	// A forced side replaces only this above/below choice. The sideways branch
                	// below can still change it, and the margins are computed the same way.
                	arrowPosition = _arrowPosition;
                }

                //If we're off the top of the screen...
                if (adjustedY < 0) {
                    // Example: a 400x1200 popover at anchor (900, 1000) goes above at -200, so y
                    // becomes (1920 - 1200) / 2 = 360.
                    adjustedY = (vph - getHeight())/2;

                    //If our calculated value is within bounds of the y-coordinate...
                    if (adjustedY < point.y && adjustedY + getHeight() > point.y) {
                        // The panel moves sideways only if the centered popover spans the anchor's
                        // y (360 < 1000 < 1560 here). Otherwise it stays centered with the earlier
                        // side.
                        if (point.x > getWidth()) {
                            //Put it on the left of the anchor
                            adjustedX = point.x - getWidth();
                            // Here x 900 > width 400, so the left edge is 900 - 400 = 500, with
                            // the arrow on the END side facing the anchor.
                            arrowPosition = ArrowPosition.END;
                        } else {
                            //Put it on the right of the anchor
                            adjustedX = point.x;
                            arrowPosition = ArrowPosition.START;
                        }
                    }
                }

                // If the popover is going to hang off the end of the screen, force it onto the screen
                if (adjustedX + getWidth() > vpw) {
                    // The right clamp runs before the left clamp, so a popover wider than the
                    // parent ends at 0. For example, width 1200 in a 1080 parent gives -120, then
                    // 0.
                    adjustedX = vpw - getWidth();
                }

                if (adjustedX < 0) {
                    adjustedX = 0;
                }

                // Margins are offsets from the parent's top-left corner. The right and bottom
                // margins stay 0.
                popoverParams.setMargins(adjustedX, adjustedY, 0, 0);

                setLayoutParams(popoverParams);
                setVisibility(View.VISIBLE);
                // With updatePointer false, all four arrows are hidden, including one shown by an
                // earlier placement.
                if(updatePointer) {
                    toggleArrow(arrowPosition, point, adjustedX, adjustedY);
                } else {
                    clearArrows();
                }
            }
        });

    }
    
    private void clearArrows() {
        startArrow.setVisibility(View.INVISIBLE);
        topArrow.setVisibility(View.INVISIBLE);
        endArrow.setVisibility(View.INVISIBLE);
        bottomArrow.setVisibility(View.INVISIBLE);
    }

    /**
     * Subtracts adjustedX and adjustedY to turn the anchor into popover-local coordinates. It then
     * places the single visible arrow on that spot along its edge.
     */
    private void toggleArrow(ArrowPosition arrowPosition, Point point,
                             int adjustedX, int adjustedY)
    {
        //clear all arrows first
        clearArrows();

        // Bounds for all four arrows come from topArrow's parent.
        View parentView = (View)topArrow.getParent();

        float popoverContentCornerPadding =
                getResources().getDimensionPixelOffset(R.dimen.popover_content_corner_padding);

        float popoverContentPadding =
                getResources().getDimensionPixelOffset(R.dimen.popover_content_padding);

        // minP is the smallest gap kept between an arrow and either end of its edge.
        float minP = popoverContentCornerPadding + popoverContentPadding;
        
        // Each of these margins sets an arrow's fixed offset from the content. The START and END
        // clamps also add bottomArrowTopMargin to the upper bound, and the TOP and BOTTOM clamps
        // add endArrowMargin.
        float startArrowMargin =
                getResources().getDimensionPixelOffset(R.dimen.popover_start_right_margin);
        float endArrowMargin =
                getResources().getDimensionPixelOffset(R.dimen.popover_end_left_margin);
        float topArrowBottomMargin =
                getResources().getDimensionPixelOffset(R.dimen.popover_top_bottom_margin);
        float bottomArrowTopMargin =
        		getResources().getDimensionPixelOffset(R.dimen.popover_bottom_top_margin);

        
        double leftRightQ;
        double topBottomQ;

        switch (arrowPosition) {
            case START:
            {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) startArrow.getLayoutParams();

                // Anchor y inside the popover minus half the arrow height, which centers the arrow
                // on the anchor. In the sideways example, with a 40 px arrow: 1000 - 360 - 20 =
                // 620. The halving is integer division.
                topBottomQ = point.y - adjustedY - startArrow.getHeight()/2;

                // The offset is kept at least minP. The next check caps it at the parent height -
                // arrow height + bottomArrowTopMargin - minP.
                if (topBottomQ - minP < 0) {
                    topBottomQ = (int)(0 + minP);
                }
                if (topBottomQ + startArrow.getHeight() + minP > parentView.getHeight() + bottomArrowTopMargin) {
                    topBottomQ = parentView.getHeight() - startArrow.getHeight() + bottomArrowTopMargin - minP;
                }

                //Set start arrow margins
                params.setMargins(0, (int)topBottomQ , (int)startArrowMargin, 0);

                startArrow.setLayoutParams(params);
                startArrow.setVisibility(View.VISIBLE);
            }
                break;
            case TOP:
            {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) topArrow.getLayoutParams();

                // Same centering, but horizontal. In the below/above example, with a 40 px arrow:
                // 540 - 340 - 20 = 180.
                leftRightQ = point.x - adjustedX - topArrow.getWidth()/2;
                
                //Bounds checking
                if (leftRightQ - minP < 0) {
                	leftRightQ = (int)(0 + minP);
                }

                if (leftRightQ + topArrow.getWidth() + minP > parentView.getWidth() + endArrowMargin) {
                    leftRightQ = parentView.getWidth() - topArrow.getWidth() + endArrowMargin - minP;
                }
                params.setMargins((int)leftRightQ, 0, 0, (int)topArrowBottomMargin);
                topArrow.setLayoutParams(params);
                topArrow.setVisibility(View.VISIBLE);
            }
            break;
        case END:
            {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) endArrow.getLayoutParams();

                topBottomQ = point.y - adjustedY - endArrow.getHeight()/2;

                if (topBottomQ - minP < 0) {
                    topBottomQ =  (int)(0 + minP);
                }
                if (topBottomQ + endArrow.getHeight() + minP > parentView.getHeight() + bottomArrowTopMargin) {
                    topBottomQ = parentView.getHeight() - endArrow.getHeight() + bottomArrowTopMargin - minP;
                }

                //Set end arrow margins
                params.setMargins((int)endArrowMargin, (int)topBottomQ, 0, 0);
                
                //Centers the view vertically if the ArrowPosition is
                //set and the end arrow is being used, then resets
                //the ArrowPosition.
                if (_arrowPosition != ArrowPosition.NOT_SET) {
                	// When any side is forced, the END arrow is also centered vertically and the
                	// forced side is cleared, so it applies to one END placement. Otherwise, a
                	// centering rule left on these reused params is removed.
                	params.addRule(RelativeLayout.CENTER_VERTICAL);
                	_arrowPosition = ArrowPosition.NOT_SET;
                } else {
                	params.addRule(RelativeLayout.CENTER_VERTICAL, 0);
                }

                endArrow.setLayoutParams(params);
                endArrow.setVisibility(View.VISIBLE);
            }
                break;
            case BOTTOM:
            {
                RelativeLayout.LayoutParams params =
                        (RelativeLayout.LayoutParams) bottomArrow.getLayoutParams();

                // Same horizontal centering and clamping as TOP, but with a top margin for the gap
                // to the content.
                leftRightQ = point.x - adjustedX - bottomArrow.getWidth()/2;
                
                //Bounds checking
                if (leftRightQ - minP < 0) {
                	leftRightQ = (int)(0 + minP);
                }

                if (leftRightQ + bottomArrow.getWidth() + minP > parentView.getWidth() + endArrowMargin) {
                    leftRightQ = parentView.getWidth() - bottomArrow.getWidth() + endArrowMargin - minP;
                }

                params.setMargins((int)leftRightQ, (int)bottomArrowTopMargin, 0, 0);
                bottomArrow.setLayoutParams(params);
                bottomArrow.setVisibility(View.VISIBLE);
            }
                break;
            // updatePopoverPlacement assigns only the four sides, so NOT_SET never arrives here.
            // In this branch all arrows stay hidden.
            default:
                // just in case
                break;
        }

    }//end toggleArrow
}
