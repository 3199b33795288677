/*
 * Exposes the activity's default view model factory as a function, read each time it is invoked.
 */
package com.dalvoza.signing.ui

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(
  private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {

  override fun invoke(): ViewModelProvider.Factory {
    return activity.defaultViewModelProviderFactory
  }
}
