package com.dalvoza.ink.offline;

import android.content.Context;
import android.content.Intent;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import com.dalvoza.common.DSApplication;
import com.dalvoza.ink.worker.DSSyncWorker;

import javax.inject.Inject;

/**
 * DSApplication registers one instance for the system's connectivity broadcast and for the app's
 * local ACTION_SOFT_NETWORK_STATUS_CHANGE (offline mode switched in settings or after offline
 * signing); DocumentsListFragment calls onReceive with no intent on pull to refresh. Each call tells
 * the screens through ACTION_NETWORK_STATUS_CHANGE, which they answer by reading
 * DSApplication.isConnected(), and, once connected, queues the sync of the envelopes signed
 * offline.
 */
public class DSConnectionChangeReceiver extends Hilt_DSConnectionChangeReceiver {

    @Inject
    OneTimeWorkRequest.Builder configProvider;

    @Inject
    OneTimeWorkRequest.Builder workerFactoryProvider;

    @Inject
    WorkManager workManagerProvider;

    @Override
    public void onReceive(Context context, Intent intent) {
        super.onReceive(context, intent);
        LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DSApplication.ACTION_NETWORK_STATUS_CHANGE));
        if (DSApplication.getInstance().isConnected()) {
            DSSyncWorker.enqueueWithWorkManager(workManagerProvider, configProvider, null, false, true);
        }
    }
}
