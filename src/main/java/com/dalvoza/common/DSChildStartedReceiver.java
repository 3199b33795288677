package com.dalvoza.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import java.lang.ref.WeakReference;

/**
 * Receives notifications from Child activities.
 */
public class DSChildStartedReceiver extends BroadcastReceiver {

    public static final String EXTRA_CHILD = "child_activity";

    /**
     * The reference is weak so the registered receiver does not keep the activity alive. Once the
     * activity is collected, get() returns null and broadcasts are ignored.
     */
    WeakReference<DSActivity> mOwnerActivityRef;

    DSChildStartedReceiver(DSActivity ownerActivity) {
        mOwnerActivityRef = new WeakReference<DSActivity>(ownerActivity);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        DSActivity activity = mOwnerActivityRef.get();
        String childActivityName = intent.getStringExtra(EXTRA_CHILD);

        // A missing extra or a different child name leaves the starting state untouched.
        if (activity != null && childActivityName != null &&
            childActivityName.equals(activity.getStartingActivityName())) {
            /** child activity has started, remove mStartingActivityName so if any back
             * actions are pressed this activity knows it's no longer starting a child and
             * can now handle back events. */
            activity.clearStartingActivity();
        }
    }
}
