/*
 * Uses the owner's default ViewModel factory when it has one, otherwise this fragment's own
 * default factory.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.fragment.app.Fragment
import androidx.lifecycle.HasDefaultViewModelProviderFactory
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStoreOwner

internal inline fun Fragment.ownerViewModelFactoryProvider(
  ownerProducer: Lazy<ViewModelStoreOwner>
): ViewModelProvider.Factory {
  // Reading value initializes the lazy owner on first call.
  val owner = ownerProducer.value
  return if (owner is HasDefaultViewModelProviderFactory) {
    owner.defaultViewModelProviderFactory
  } else {
    defaultViewModelProviderFactory
  }
}
