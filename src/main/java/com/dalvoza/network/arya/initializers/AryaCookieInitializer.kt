package com.dalvoza.network.arya.initializers

import android.content.Context
import androidx.startup.Initializer
import app.arya.domain.AryaCookieRepository
import arya.AryaCookieComponent
import javax.inject.Inject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Started by DSApplication through AppInitializer: fetches the arya cookie id once at start-up,
 * in the background, so that the start is not held up by the call.
 */
class AryaCookieInitializer : Initializer<Unit> {

  @Inject
  lateinit var aryaCookieRepository: AryaCookieRepository

  override fun create(context: Context) {
    AryaCookieComponent.get(context).inject(this)
    CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
      aryaCookieRepository.getUUID()
    }
  }

  override fun dependencies(): List<Class<out Initializer<*>>> = emptyList()
}
