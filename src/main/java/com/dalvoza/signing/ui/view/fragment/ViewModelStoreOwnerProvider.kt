/*
 * Calls the producer on each call and returns its owner unchanged.
 */
package com.dalvoza.signing.ui.view.fragment

import androidx.lifecycle.ViewModelStoreOwner

internal inline fun viewModelStoreOwnerProvider(
  crossinline ownerProducer: () -> ViewModelStoreOwner
): ViewModelStoreOwner {
  return ownerProducer()
}
