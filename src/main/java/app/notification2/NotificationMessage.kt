/*
 * Holds the data for one notification and derives the channel it posts to from its type when
 * constructed.
 */
package app.notification2

import android.content.Intent
import com.dalvoza.bizobj.Envelope
import com.dalvoza.core.data.user.User

class NotificationMessage(
        val type: NotificationType,
        val title: String,
        val content: String,
        val user: User,
        val envelope: Envelope? = null,
        val intent: Intent? = null,
        private val exception: Exception? = null,
        private val tag: String? = null
) {

    /**
     * Set in init, so it is initialized before any outside read.
     */
    lateinit var channelType: ChannelType
    private lateinit var currentType: NotificationType

    init {
        updateChannelFor(type)
    }

    enum class NotificationType {
        FCM_COMMENTS, FCM_ENVELOPE, SYNC_FAILED, UPLOAD, PLAN_DOWNGRADE
    }

    enum class ChannelType {
        COMMENTS, ENVELOPE, PLAN
    }

    /**
     * Updates channel based on the current notification type.
     */
    private fun updateChannelFor(type: NotificationType) {
        currentType = type
        // FCM_COMMENTS maps to COMMENTS and PLAN_DOWNGRADE to PLAN; every other type, including
        // SYNC_FAILED and UPLOAD, falls back to ENVELOPE.
        channelType = when (type) {
            NotificationType.FCM_COMMENTS -> ChannelType.COMMENTS
            NotificationType.PLAN_DOWNGRADE -> ChannelType.PLAN
            else -> ChannelType.ENVELOPE
        }
    }
}
