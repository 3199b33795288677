// Stand-in for lollipin's com.github.orangegangsters.lollipin.lib.managers.LockManager (the PIN
// lock library, not served by any registry): the one AppLock of the process; enabling it with the
// app's lock screen makes it lock the app's screens (see AppLock).
package com.github.orangegangsters.lollipin.lib.managers;

import android.app.Application;
import android.content.Context;

public class LockManager {
    private static LockManager instance;
    private AppLock appLock;

    public static synchronized LockManager getInstance() {
        if (instance == null) {
            instance = new LockManager();
        }
        return instance;
    }

    public synchronized void enableAppLock(Context context) {
        if (appLock == null) {
            appLock = new AppLock(context);
        }
    }

    /** Locks the application's screens with the given lock screen while a passcode is set. */
    public synchronized void enableAppLock(Context context, Class<? extends AppLockActivity> activityClass) {
        appLock = new AppLock(context);
        appLock.enable((Application) context.getApplicationContext(), activityClass);
    }

    public synchronized boolean isAppLockEnabled() {
        return appLock != null;
    }

    /** The lock; made on first use with the running application when nothing enabled it yet. */
    public synchronized AppLock getAppLock() {
        if (appLock == null) {
            Application application = currentApplication();
            if (application != null) {
                appLock = new AppLock(application);
            }
        }
        return appLock;
    }

    private static Application currentApplication() {
        try {
            return (Application) Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
        } catch (ReflectiveOperationException e) {
            return null;
        }
    }
}
