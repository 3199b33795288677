package com.dalvoza.analytics.initializers

import android.content.Context
import androidx.startup.Initializer
import com.dalvoza.androidsdk.DocuSign
import com.dalvoza.androidsdk.util.DSMode
import com.dalvoza.ink.BuildConfig

/**
 * Started by DSApplication through AppInitializer before WorkManager builds its worker factories:
 * sets up the embedded signing SDK with the app's integrator key, so that the workers and screens
 * that call DocuSign.getInstance() find it initialised.
 */
class DocusignSdkInitializer : Initializer<DocuSign> {

  override fun create(context: Context): DocuSign =
    DocuSign.init(
      context.applicationContext,
      BuildConfig.INTEGRATOR_KEY,
      if (BuildConfig.DEBUG) DSMode.DEBUG else DSMode.PRODUCTION
    )

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
