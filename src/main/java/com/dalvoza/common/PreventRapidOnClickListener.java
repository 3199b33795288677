package com.dalvoza.common;

import android.os.SystemClock;
import android.view.View;

import com.dalvoza.ink.utils.DSLog;

/**
 * This abstract class serves as the basic class helper to prevent multiple onClick actions
 */
public abstract class PreventRapidOnClickListener implements View.OnClickListener {
    // The default threshold to prevent back to back multiple onclick action
    private static final long DEFAULT_THRESHOLD = 1000;
    private static final String TAG
            = PreventRapidOnClickListener.class.getSimpleName();

    // The threshold to prevent back to back multiple onclick action
    private long mThreshold;
    // The last onclick action's timestamp
    private long mLastClickTime;

    /**
     * Ignores the click if it comes within the threshold of the previous accepted click;
     * otherwise records its time and runs clickAction.
     *
     * @param v The clicked view
     */
    @Override
    public final void onClick(View v) {
        // elapsedRealtime ignores wall clock changes. Ignored clicks leave mLastClickTime alone,
        // so the window always counts from the last accepted click.
        if ((SystemClock.elapsedRealtime() - mLastClickTime) < mThreshold) {
            DSLog.debug(TAG, "Rapid click found. Ignoring...");
            return;
        }

        // Stamped before clickAction runs, so a slow action still blocks clicks from its start.
        mLastClickTime = SystemClock.elapsedRealtime();
        DSLog.debug(TAG, "No rapid click found. Proceeding...");
        clickAction(v);
    }

    /**
     * The constructor to set default threshold
     */
    public PreventRapidOnClickListener() {
        this(DEFAULT_THRESHOLD);
    }

    /**
     * The constructor to set custom threshold
     *
     * @param threshold The custom threshold
     */
    public PreventRapidOnClickListener(long threshold) {
        // A threshold of 0 or less lets every click through.
        mThreshold = threshold;
    }

    /**
     * The abstract method for onClick action
     *
     * @param v The view that was clicked
     */
    protected abstract void clickAction(View v);
}
