package com.dalvoza.notification

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import com.dalvoza.ink.worker.DSNotificationWorker

class NotificationDeleteBroadcast : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        // A null intent is swapped for an empty one, so enqueueIntent always gets an Intent. Its
        // action names the cancel command that DSNotificationWorker.doWork carries out.
        DSNotificationWorker.enqueueIntent(intent ?: Intent())
    }
}
