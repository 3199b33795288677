/*
 * Extension checks on NotificationManagerCompat report whether the app's notifications can be
 * shown. Notifications must be enabled app-wide. Every channel must also have an importance other
 * than NONE and not belong to a blocked group. An app with no channels therefore counts as fully
 * enabled.
 */
package app.notification

import android.app.NotificationChannel
import android.app.NotificationChannelGroup
import androidx.core.app.NotificationManagerCompat

fun NotificationManagerCompat.isAllChannelsEnabled(): Boolean {
    if (!areNotificationsEnabled()) {
        return false
    }

    val channels = notificationChannels

    for (channel in channels) {
        if (!channel.isChannelEnabled(this)) {
            return false
        }
    }

    return true
}

fun NotificationChannel.isChannelEnabled(
    notificationManager: NotificationManagerCompat
): Boolean {
    if (this.importance == NotificationManagerCompat.IMPORTANCE_NONE) {
        return false
    }

    val group: NotificationChannelGroup? = notificationManager.getNotificationChannelGroup(this.group)
    if (group?.isBlocked == true) {
        return false
    }

    return true
}
