package com.dalvoza.common

import android.app.Activity
import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.os.Bundle
import app.envelope.AppRestrictions

/**
 * Registered by DSApplication.onCreate: every activity that the app creates takes the managed
 * configuration's screenshot restriction on its window (AppRestrictions.updateScreenshotFlag), so
 * that the restriction holds on each screen and not only on those that apply it themselves; and
 * the managed configuration is loaded again as each screen comes to the front and at each change
 * while it is there (AppRestrictions.loadRestrictions, registerRestrictionReceiver).
 */
fun Application.registerLifeCycleCallbacks() {
    // a receiver for each screen in front, unregistered from the screen that registered it: two
    // screens can be in front at once (a notification's relay and the screen it opens), and one
    // shared receiver, let go of by the first to pause, would no longer be registered for the second
    val restrictionsReceivers = java.util.WeakHashMap<Activity, BroadcastReceiver>()
    registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
        override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
            AppRestrictions.updateScreenshotFlag(activity.applicationContext, activity)
        }

        override fun onActivityStarted(activity: Activity) = Unit

        override fun onActivityResumed(activity: Activity) {
            // a change made while no screen was in front reached no receiver
            AppRestrictions.loadRestrictions(null, activity.applicationContext)
            val restrictionsReceiver = object : BroadcastReceiver() {
                override fun onReceive(context: Context, intent: Intent) {
                    AppRestrictions.loadRestrictions(null, context.applicationContext)
                }
            }
            restrictionsReceivers[activity] = restrictionsReceiver
            AppRestrictions.registerRestrictionReceiver(restrictionsReceiver, activity)
        }

        override fun onActivityPaused(activity: Activity) {
            restrictionsReceivers.remove(activity)?.let { activity.unregisterReceiver(it) }
        }

        override fun onActivityStopped(activity: Activity) = Unit

        override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) = Unit

        override fun onActivityDestroyed(activity: Activity) = Unit
    })
}
