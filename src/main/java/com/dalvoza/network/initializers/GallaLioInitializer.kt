package com.dalvoza.network.initializers

import android.content.Context
import androidx.startup.Initializer
import app.gallalio.GallaLioLogger
import app.gallalio.VendorIdProvider
import app.network.di2.GallaLioComponent

/**
 * Started by androidx.startup: takes its members from GallaLioComponent and makes sure the
 * GallaLio vendor identifier is stored before the first network call reads it.
 */
class GallaLioInitializer : Initializer<String> {

  override fun create(context: Context): String {
    GallaLioComponent.factory.getComponent(context).inject(this)
    val vendorId = VendorIdProvider.getVendorId(context)
    GallaLioLogger.info("GallaLio vendor identifier ready")
    return vendorId
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
