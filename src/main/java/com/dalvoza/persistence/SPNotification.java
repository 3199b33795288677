package com.dalvoza.persistence;

import android.content.SharedPreferences;
import android.media.RingtoneManager;

/**
 * SharedPreferences implementation of the {@link INotification} interface.
 * Manages the app's notification settings using SharedPreferences.
 */
public class SPNotification implements INotification {
    // Key for the notification enabled/disabled preference
    private static final String IS_NOTIFICATION_ENABLED = "notification_enabled";
    
    // Key for the notification ringtone URI string preference
    private static final String NOTIFICATION_URI_STRING = "notification_tone";
    
    // Reference to the SharedPreferences instance
    private SharedPreferences mSharedPrefs;

    /**
     * Creates a new SPNotification instance.
     * 
     * @param sharedPreferences The SharedPreferences instance to use for storing notification settings
     */
    public SPNotification(SharedPreferences sharedPreferences) {
        mSharedPrefs = sharedPreferences;
    }

    /**
     * Sets whether notifications are enabled or disabled.
     * 
     * @param enabled true to enable notifications, false to disable them
     */
    @Override
    public void setNotification(boolean enabled) {
        // apply() writes to disk asynchronously, but reads on the same instance see the new value
        // at once.
        mSharedPrefs.edit().putBoolean(IS_NOTIFICATION_ENABLED, enabled).apply();
    }

    /**
     * Checks if notifications are enabled.
     * 
     * @return true if notifications are enabled, false otherwise
     */
    @Override
    public boolean isNotificationEnabled() {
        // Notifications count as enabled until a value is stored.
        return mSharedPrefs.getBoolean(IS_NOTIFICATION_ENABLED, true);
    }

    /**
     * Sets the notification ringtone URI string.
     * 
     * @param ringtoneUriString The URI string of the selected ringtone
     */
    @Override
    public void setNotificationRingtone(String ringtoneUriString) {
        mSharedPrefs.edit().putString(NOTIFICATION_URI_STRING, ringtoneUriString).apply();
    }

    /**
     * Gets the notification ringtone URI string.
     * If no ringtone is set, returns the default notification ringtone URI string.
     * 
     * @return The URI string of the selected ringtone or the default notification ringtone
     */
    @Override
    public String getNotificationRingtone() {
        // The default is looked up on every call and never stored, so the system notification tone
        // is returned until a tone is set.
        return mSharedPrefs.getString(NOTIFICATION_URI_STRING,
                RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString());
    }
}
