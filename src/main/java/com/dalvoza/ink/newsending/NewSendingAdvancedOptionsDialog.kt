/*
 * A dialog with a single switch for the responsive sending setting, backed by the app's envelope
 * cache. On create, it fills the cache from persisted sending settings if no value is cached yet.
 * It then shows the cached value and writes each toggle back to the envelope cache.
 */
package com.dalvoza.ink.newsending

import android.content.Context
import android.os.Bundle
import androidx.appcompat.app.AppCompatDialog
import androidx.appcompat.widget.SwitchCompat
import com.dalvoza.common.DSApplication
import com.dalvoza.ink.R
import core.data.persistence.ObjectPersistenceFactory
import core.data.persistence.SendingPersistence

class NewSendingAdvancedOptionsDialog constructor(context: Context)
  : AppCompatDialog(context, R.style.roundCornerDialog) {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setContentView(R.layout.dialog_sending_advanced_options)

    val switch = findViewById<SwitchCompat>(R.id.responsive_sending_switch)

    // Seed the cached responsive sending flag from persisted settings when not yet cached
    if (DSApplication.getInstance().envelopeCache.getResponsiveSending() == null) {
      val objFactory = ObjectPersistenceFactory.create(DSApplication.getInstance())
      // Assumes the factory object also implements SendingPersistence. Otherwise this cast throws.
      val sendingPersistence = (objFactory as SendingPersistence)

      DSApplication.getInstance().envelopeCache.setResponsiveSending(sendingPersistence.isResponsiveSendingEnabled())

    }

    switch?.let {
      // The !! holds because the block above has just filled a missing cached value.
      it.isChecked =
          DSApplication.getInstance().envelopeCache.getResponsiveSending()!!
    }

    // The listener is attached after isChecked is set, so the initial assignment does not fire it
    // and write the value back.
    switch?.let {
      it.setOnCheckedChangeListener { _, isChecked ->
        DSApplication.getInstance().envelopeCache.setResponsiveSending(isChecked)
      }
    }

  }

}
