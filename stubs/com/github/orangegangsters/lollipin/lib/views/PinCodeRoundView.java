// Stand-in for lollipin's com.github.orangegangsters.lollipin.lib.views.PinCodeRoundView (the PIN
// lock library, not served by any registry): a row of dots, one filled for each digit typed.
package com.github.orangegangsters.lollipin.lib.views;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

public class PinCodeRoundView extends LinearLayout {
    private final int length;
    private int fullDot;
    private int emptyDot;
    private int filled;

    public PinCodeRoundView(Context context, int length) {
        super(context);
        this.length = length;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
        for (int i = 0; i < length; i++) {
            addView(new ImageView(context));
        }
    }

    public void setFullDotDrawable(int drawableId) {
        fullDot = drawableId;
        refresh(filled);
    }

    public void setEmptyDotDrawable(int drawableId) {
        emptyDot = drawableId;
        refresh(filled);
    }

    /** Fills the first {@code count} dots. */
    public void refresh(int count) {
        filled = count;
        for (int i = 0; i < length; i++) {
            int id = i < count ? fullDot : emptyDot;
            ImageView dot = (ImageView) getChildAt(i);
            if (id != 0) {
                dot.setImageResource(id);
            } else {
                dot.setImageDrawable(null);
            }
        }
    }
}
