package com.dalvoza.ink.offline;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dalvoza.common.DSApplication;

import app.envelope.AppLog;

import javax.inject.Inject;

/**
 * Hears the system's connectivity broadcast and the app's own soft network change (offline mode
 * turned on or off), and tells the screens through ACTION_NETWORK_STATUS_CHANGE when the app goes
 * on or off line. Each time it finds the app on line it starts the two offline sync requests that
 * it is given, which send what was signed off line and refresh the offline data; a pull to refresh
 * calls it with no intent for that.
 */
public class DSConnectionChangeReceiver extends Hilt_DSConnectionChangeReceiver {
    private static final String TAG = DSConnectionChangeReceiver.class.getSimpleName();

    @Inject
    OneTimeWorkRequest.Builder configProvider;
    @Inject
    OneTimeWorkRequest.Builder workerFactoryProvider;
    @Inject
    WorkManager workManagerProvider;

    /** The state last reported to the screens; null before the first broadcast. */
    private Boolean mLastConnected;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        boolean connected = DSApplication.getInstance().isConnected();
        if (mLastConnected == null || mLastConnected != connected) {
            mLastConnected = connected;
            AppLog.logDebug(TAG, "Network status: " + (connected ? "online" : "offline"));
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DSApplication.ACTION_NETWORK_STATUS_CHANGE));
        }
        if (connected) {
            workManagerProvider.enqueue(configProvider.build());
            workManagerProvider.enqueue(workerFactoryProvider.build());
        }
    }
}
