package com.dalvoza.analytics.initializers

import android.content.Context
import androidx.startup.Initializer
import com.appsflyer.AppsFlyerLib
import com.dalvoza.ink.BuildConfig

/**
 * Sets up the AppsFlyer SDK with the app's dev key and starts it, so that the attribution events
 * that AnalyticsRouter sends through AppsFlyerLib have a started instance to go to.
 */
class AppsFlyerInitializer : Initializer<AppsFlyerLib> {

  override fun create(context: Context): AppsFlyerLib =
    AppsFlyerLib.getInstance().apply {
      init(BuildConfig.APPSFLYER_DEV_KEY, null, context.applicationContext)
      start(context.applicationContext)
    }

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
