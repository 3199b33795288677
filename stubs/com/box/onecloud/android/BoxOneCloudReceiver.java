// Stand-in for Box's com.box.onecloud.android.BoxOneCloudReceiver (the Box OneCloud SDK, not
// served by Maven Central): receives the Box app's requests and hands each to its callback.
package com.box.onecloud.android;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class BoxOneCloudReceiver extends BroadcastReceiver {
    public static final String ACTION_BOX_EDIT_FILE = "com.box.android.EDIT_FILE";
    public static final String ACTION_BOX_CREATE_FILE = "com.box.android.CREATE_FILE";
    public static final String ACTION_BOX_VIEW_FILE = "com.box.android.VIEW_FILE";
    public static final String ACTION_BOX_LAUNCH = "com.box.android.LAUNCH";
    public static final String EXTRA_ONE_CLOUD = "com.box.android.ONE_CLOUD";

    public abstract void onEditFileRequested(Context context, OneCloudData oneCloudData);

    public abstract void onCreateFileRequested(Context context, OneCloudData oneCloudData);

    public abstract void onViewFileRequested(Context context, OneCloudData oneCloudData);

    public abstract void onLaunchRequested(Context context, OneCloudData oneCloudData);

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        OneCloudData data = intent.getParcelableExtra(EXTRA_ONE_CLOUD);
        if (ACTION_BOX_EDIT_FILE.equals(action)) {
            onEditFileRequested(context, data);
        } else if (ACTION_BOX_CREATE_FILE.equals(action)) {
            onCreateFileRequested(context, data);
        } else if (ACTION_BOX_VIEW_FILE.equals(action)) {
            onViewFileRequested(context, data);
        } else if (ACTION_BOX_LAUNCH.equals(action)) {
            onLaunchRequested(context, data);
        }
    }
}
