package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;

import com.box.onecloud.android.BoxOneCloudReceiver;
import com.box.onecloud.android.OneCloudData;

/**
 * Extension of {@link BoxOneCloudReceiver} used to generate {@link Intent} for editing files operation.
 *
 */
public class DSOneCloudReceiver extends BoxOneCloudReceiver {

    public final static String ONECLOUD_EDIT = "com.dalvoza.ink.DSOneCloudReceiver.onecloud_edit";

    /**
     * Creates {@link Intent} object with action {@link DSOneCloudReceiver#ONECLOUD_EDIT} which will be handled in {@link LoadDocActivity}.
     * {@inheritDoc }
     */
    @Override
    public void onEditFileRequested(Context context, OneCloudData metaData) {
        final Intent i = new Intent(context, LoadDocActivity.class);
        // A receiver's context is not an Activity, so starting an activity from it needs
        // FLAG_ACTIVITY_NEW_TASK.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // The custom action is what marks this launch as an edit request rather than a normal
        // start.
        i.setAction(ONECLOUD_EDIT);
        i.putExtra("one_cloud_data", metaData);
        context.startActivity(i);
    }

    @Override
    public void onCreateFileRequested(Context context, OneCloudData metaData) {
        // NA, BoxOneCloudReceiver
    }

    @Override
    public void onViewFileRequested(Context context, OneCloudData metaData) {
        // NA, BoxOneCloudReceiver
    }

    @Override
    public void onLaunchRequested(Context context, OneCloudData metaData) {
        // NA, BoxOneCloudReceiver
    }

}
