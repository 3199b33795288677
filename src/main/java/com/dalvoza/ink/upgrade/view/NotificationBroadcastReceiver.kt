/*
 * On any broadcast with a non-null intent, logs it and queues DSNotificationWorker with input Data
 * whose "Action" key holds a fixed string. The intent's extras are not read, and a null intent
 * does nothing.
 */
package com.dalvoza.ink.upgrade.view

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import androidx.work.Data
import app.envelope.AppLog
import com.dalvoza.ink.worker.DSNotificationWorker

class NotificationBroadcastReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        intent?.let {
            AppLog.d("NotificationBroadcastReceiver", "Received notification")
            DSNotificationWorker.enqueueWork(
                Data.Builder()
                    .put(
                        "Action",
                        "FCM: DSNotificationWorker.planDowngradeReceive"
                    )
                    .build()
            )
        }
    }
}
