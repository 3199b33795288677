// Stand-in for DashClock's com.google.android.apps.dashclock.api.DashClockExtension (the DashClock
// widget API, not served by Maven Central). The DashClock host app and its binding are not
// rebuilt: the extension is a plain service that initializes and updates itself when it starts
// and keeps the data it last published.
package com.google.android.apps.dashclock.api;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public abstract class DashClockExtension extends Service {
    public static final int UPDATE_REASON_UNKNOWN = 0;
    public static final int UPDATE_REASON_INITIAL = 1;
    public static final int UPDATE_REASON_PERIODIC = 2;
    public static final int UPDATE_REASON_SETTINGS_CHANGED = 3;
    public static final int UPDATE_REASON_CONTENT_CHANGED = 4;
    public static final int UPDATE_REASON_SCREEN_ON = 5;
    public static final int UPDATE_REASON_MANUAL = 6;

    private boolean initialized;
    private ExtensionData published;

    protected void onInitialize(boolean isReconnect) {
    }

    protected abstract void onUpdateData(int reason);

    /** Null hides the extension. */
    protected final void publishUpdate(ExtensionData data) {
        published = data;
    }

    /** The data last published, or null. */
    public final ExtensionData getPublishedData() {
        return published;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        int reason = UPDATE_REASON_MANUAL;
        if (!initialized) {
            initialized = true;
            onInitialize(false);
            reason = UPDATE_REASON_INITIAL;
        }
        onUpdateData(reason);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
