package com.dalvoza.ink;

import android.content.Context;
import android.content.Intent;

import androidx.legacy.content.WakefulBroadcastReceiver;

/**
 * Starts {@link DSOAuthRefreshService} under a wake lock; the service releases it with
 * completeWakefulIntent once the token refresh is done.
 */
public class DSOAuthRefreshReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        startWakefulService(context, new Intent(context, DSOAuthRefreshService.class));
    }
}
