/*
 * Defines the injection entry point for AryaCookieInitializer, resolved from ComponentLocator by
 * interface class and application context.
 */
package arya

import android.content.Context
import com.dalvoza.network.arya.initializers.AryaCookieInitializer
import di.ComponentLocator

/**
 * Component used to inject [AryaCookieInitializer].
 */
interface AryaCookieComponent {

  fun inject(component: AryaCookieInitializer)

  companion object {
    fun get(context: Context): AryaCookieComponent {
      // Throws an IllegalStateException with no message when the context has no application
      // context.
      val applicationContext = context.applicationContext ?: throw IllegalStateException()
      return ComponentLocator.get(
        applicationContext,
        AryaCookieComponent::class.java
      )
    }
  }
}
