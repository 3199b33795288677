/*
 * Persists notification settings in SharedPreferences as one string and three booleans. Each value
 * is read with a fallback that applies when nothing has been stored yet, and each setter writes a
 * single entry through apply.
 */
package app.prefs2

import android.content.SharedPreferences
import android.media.RingtoneManager

/**
 * Implements notification settings.
 */
class NotificationPreferences(mSharedPrefs: SharedPreferences) : ConfigFlags {

    companion object {
       private const val NOTIFICATION_TONE_KEY = "notification_tone"
       private const val COMMENT_NOTIFICATION_KEY = "comment_notification_enabled"
       private const val ENABLED_NOTIFICATION_KEY = "notification_enabled"
       private const val DISABLED_NOTIFICATION_KEY = "server_disabled_push_notifications"
    }

    private val prefs = mSharedPrefs

    /**
     * Passing null removes the stored tone, so later reads return the system default again.
     */
    override fun setFlagName(value: String?) {
        prefs.edit().putString(NOTIFICATION_TONE_KEY, value).apply()
    }

    /**
     * The fallback is the system's default notification ringtone URI as a string, and it is looked
     * up on every call, even when a tone is stored.
     */
    override fun getFlagName(): String? {
        return prefs.getString(NOTIFICATION_TONE_KEY, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString())
    }

    override fun setCommentNotificationEnabled(value: Boolean) {
        prefs.edit().putBoolean(COMMENT_NOTIFICATION_KEY, value).apply()
    }

    override fun isFlagEnabled(): Boolean {
        return prefs.getBoolean(COMMENT_NOTIFICATION_KEY, true)
    }

    override fun setNotificationEnabled(value: Boolean) {
        prefs.edit().putBoolean(ENABLED_NOTIFICATION_KEY, value).apply()
    }

    override fun isFlagVisible(): Boolean {
        return prefs.getBoolean(ENABLED_NOTIFICATION_KEY, true)
    }

    override fun setServerDisabledPushNotifications(value: Boolean) {
        prefs.edit().putBoolean(DISABLED_NOTIFICATION_KEY, value).apply()
    }

    /**
     * False until the server-disabled flag is written, while the two other flags default to true.
     */
    override fun isFlagActive(): Boolean {
        return prefs.getBoolean(DISABLED_NOTIFICATION_KEY, false)
    }
}
