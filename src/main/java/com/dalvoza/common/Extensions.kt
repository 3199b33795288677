package com.dalvoza.common

import android.app.Activity
import android.app.Application
import android.os.Bundle
import app.envelope.AppRestrictions

/**
 * Registered by DSApplication.onCreate: every activity that the app creates takes the managed
 * configuration's screenshot restriction on its window (AppRestrictions.updateScreenshotFlag), so
 * that the restriction holds on each screen and not only on those that apply it themselves.
 */
fun Application.registerLifeCycleCallbacks() {
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppRestrictions.updateScreenshotFlag(activity.applicationContext, activity)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) = Unit

        override fun onActivityPaused(activity: Activity) = Unit

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    })
}
