// Stand-in for the MultiPulseAnimation library's com.april21dev.multipulseanimation.MultiPulseLayout
// (not served by Maven Central): a layout that pulses (grows and fades, over and over) between
// start() and stop().
package com.april21dev.multipulseanimation;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MultiPulseLayout extends FrameLayout {
    private static final long PULSE_DURATION_MS = 1500L;

    private AnimatorSet pulse;

    public MultiPulseLayout(Context context) {
        super(context);
    }

    public MultiPulseLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        if (pulse != null && pulse.isRunning()) {
            return;
        }
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(this, "scaleX", 1f, 1.5f);
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(this, "scaleY", 1f, 1.5f);
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", 1f, 0f);
        for (ValueAnimator animator : new ValueAnimator[]{scaleX, scaleY, alpha}) {
            animator.setRepeatCount(ValueAnimator.INFINITE);
            animator.setRepeatMode(ValueAnimator.RESTART);
        }
        pulse = new AnimatorSet();
        pulse.playTogether(scaleX, scaleY, alpha);
        pulse.setDuration(PULSE_DURATION_MS);
        pulse.start();
    }

    public void stop() {
        if (pulse != null) {
            pulse.cancel();
            pulse = null;
        }
        setScaleX(1f);
        setScaleY(1f);
        setAlpha(1f);
    }

    public boolean isStarted() {
        return pulse != null && pulse.isRunning();
    }
}
