/*
 * Tracks whether the app is visible by counting started activities and writes the result into
 * LaunchState. A start increments the count and a stop decrements it. When the count falls to zero
 * the app is marked stopped and out of the foreground, and the next start flags a return from
 * background. The count and the configuration-change flag live in the companion object, so every
 * instance of this callback shares them.
 */
package app.ui5

import android.app.Activity
import android.app.Application
import android.os.Bundle
import android.util.Log
import app.ui5.LaunchState.isLaunchedFromBackground
import app.ui5.LaunchState.isStopped
import app.ui5.LaunchState.setAppInForeground

class ActivityLifecycleTracker : Application.ActivityLifecycleCallbacks {

    private var currentActivity: Activity? = null
    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        Log.d(TAG, "onActivityCreated: $activity")
    }

    override fun onActivityDestroyed(activity: Activity) {
        Log.d(TAG, "onActivityDestroyed: $activity")
    }

    override fun onActivityPaused(activity: Activity) {
        Log.d(TAG, "onActivityPaused: $activity")
        currentActivity = null
    }

    override fun onActivityResumed(activity: Activity) {
        Log.d(TAG, "onActivityResumed: $activity")
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {
        Log.d(TAG, "onActivitySaveInstanceState: $activity")
    }

    override fun onActivityStarted(activity: Activity) {
        // A start that follows a stop caused by a configuration change, such as rotation, skips
        // this bookkeeping, so recreating an activity is not reported as a return from background.
        if (wasChangingConfigurations.not()) {
            if (isStopped) {
                isLaunchedFromBackground = true
            }
            setAppInForeground(true)
            isStopped = false
            Log.d(TAG, "isLaunchedFromBackground${isLaunchedFromBackground}")
        }
        ++activityCount
        currentActivity = activity
    }

    override fun onActivityStopped(activity: Activity) {
        wasChangingConfigurations = activity.isChangingConfigurations
        --activityCount
        // Only the last visible activity stopping means the app has left the foreground.
        if (activityCount <= 0) {
            isStopped = true
            setAppInForeground(false)
        }
        // Cleared on every stop, so the flag holds only between a start after background and the
        // next stop.
        isLaunchedFromBackground = false
        Log.d(TAG, "onActivityStopped: $activity")

    }

    companion object {
        private val TAG: String = ActivityLifecycleTracker::class.java.simpleName
        private var activityCount: Int = 0
        private var wasChangingConfigurations = false
    }

}
