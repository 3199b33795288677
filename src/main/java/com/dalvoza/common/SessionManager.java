package com.dalvoza.common;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.lang.ref.WeakReference;

/**
 * Follows the app's activities, registered by {@link DSApplication#onCreate()}: which one is
 * current, and whether the app is in the foreground, went to the background, or came back from it.
 */
public class SessionManager implements Application.ActivityLifecycleCallbacks {
    private static int sStartedCount = 0;
    private static boolean sAppBackgrounded = false;
    private static boolean sIsAppLaunchedFromBackground = false;
    private static boolean sAppForegroundedForBiometrics = false;
    private static boolean sWasChangingConfigurations = false;
    private WeakReference<Activity> mCurrentActivity = new WeakReference<>(null);

    /**
     * True once the last started activity stopped (other than for a configuration change), until
     * an activity starts again.
     */
    public static boolean isAppBackgrounded() {
        return sAppBackgrounded;
    }

    /**
     * True while at least one of the app's activities is started.
     */
    public static boolean isAppForegrounded() {
        return sStartedCount > 0;
    }

    /**
     * True when the current run of activities began with a return from the background. A return
     * that the launcher routes itself (biometrics or home, see
     * {@link #setAppForegroundedForBiometrics(boolean)}) does not count.
     */
    public static boolean isIsAppLaunchedFromBackground() {
        return sIsAppLaunchedFromBackground;
    }

    /**
     * Raised by the launcher while it routes a return from the background to biometrics or home.
     */
    public static void setAppForegroundedForBiometrics(boolean foregrounded) {
        sAppForegroundedForBiometrics = foregrounded;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity.get();
    }

    public void setCurrentActivity(Activity activity) {
        mCurrentActivity = new WeakReference<>(activity);
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (!sWasChangingConfigurations && sStartedCount == 0) {
            sIsAppLaunchedFromBackground = sAppBackgrounded && !sAppForegroundedForBiometrics;
            sAppBackgrounded = false;
        }
        sStartedCount++;
    }

    @Override
    public void onActivityResumed(Activity activity) {
        setCurrentActivity(activity);
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (getCurrentActivity() == activity) {
            setCurrentActivity(null);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        sWasChangingConfigurations = activity.isChangingConfigurations();
        if (sStartedCount > 0) {
            sStartedCount--;
        }
        if (sStartedCount == 0 && !sWasChangingConfigurations) {
            sAppBackgrounded = true;
        }
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
        if (getCurrentActivity() == activity) {
            setCurrentActivity(null);
        }
    }
}
