/*
 * Persists a notification flag and a ringtone URI string, without the clear() from ISharedPrefs.
 */
package com.dalvoza.persistence;

public interface INotification
{
    void setNotification(boolean isChecked);

    boolean isNotificationEnabled();

    void setNotificationRingtone(String uriString);

    String getNotificationRingtone();

}
