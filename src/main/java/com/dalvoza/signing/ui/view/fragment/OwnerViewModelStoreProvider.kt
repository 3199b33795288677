/*
 * Returns the ViewModelStore of the lazily produced owner, resolving the Lazy on first access.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal inline fun ownerViewModelStoreProvider(
  ownerProducer: Lazy<ViewModelStoreOwner>
): ViewModelStore {
  return ownerProducer.value.viewModelStore
}
